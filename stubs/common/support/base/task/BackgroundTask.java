// Stand-in for the maker's background task (common.support.base.task.BackgroundTask): onPreExecute, then
// doInBackground off the main thread, then onPostExecute on it.
package common.support.base.task;

import android.os.Handler;
import android.os.Looper;

public abstract class BackgroundTask<Params, Progress, Result> {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(Params... params) {
        onPreExecute();
        new Thread(() -> {
            Result result = doInBackground(params);
            handler.post(() -> onPostExecute(result));
        }).start();
    }
}
