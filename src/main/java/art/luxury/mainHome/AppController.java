package art.luxury.mainHome;

import android.app.Application;

/**
 * The application class the manifest names.
 */
public class AppController extends Application {
}
