package art.luxury.mainHome;

import android.app.Application;

import com.squareup.picasso.Picasso;

import app.util.ScreenSize;

/**
 * The application class the manifest names.
 */
public class AppController extends Application {
    /** Robolectric, the host here, creates the application again in the same process for each test. */
    private static boolean picassoInstanceSet;

    @Override
    public void onCreate() {
        super.onCreate();
        ScreenSize.init(this);
        if (!picassoInstanceSet) {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
            picassoInstanceSet = true;
        }
    }
}
