// Stand-in for the maker's background-task class (f.i.a.f): e(params) runs j() at once, d(params) on a
// background thread, then i(result) on the main thread unless c(true) cancelled it; g() gives the status.
package f.i.a.f;

import android.os.Handler;
import android.os.Looper;

public abstract class a_2<Params, Progress, Result> {
    public enum d_2 { PENDING, RUNNING, FINISHED }

    private volatile d_2 status = d_2.PENDING;
    private volatile boolean cancelled;

    public void j() {
    }

    public abstract Result d(Params... params);

    public void i(Result result) {
    }

    public final boolean c(boolean mayInterrupt) {
        cancelled = true;
        return true;
    }

    public final d_2 g() {
        return status;
    }

    @SafeVarargs
    public final a_2<Params, Progress, Result> e(final Params... params) {
        if (status != d_2.PENDING) {
            throw new IllegalStateException("The task has already run");
        }
        status = d_2.RUNNING;
        j();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Result result = d(params);
            main.post(() -> {
                status = d_2.FINISHED;
                if (!cancelled) {
                    i(result);
                }
            });
        }).start();
        return this;
    }
}
