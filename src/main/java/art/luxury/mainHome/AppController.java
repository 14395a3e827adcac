package art.luxury.mainHome;

import android.app.Application;

import app.util.ScreenSize;

/**
 * The application class the manifest names.
 */
public class AppController extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ScreenSize.init(this);
    }
}
