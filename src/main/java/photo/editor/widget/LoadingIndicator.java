/*
 * Wraps one spinner dialog. show and hide check whether it is showing first, so calling either one
 * twice has no further effect.
 */
package photo.editor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * A spinner over the screen while work runs.
 */
public class LoadingIndicator {
    private final Dialog dialog;

    public LoadingIndicator(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // The back key cannot close the spinner; only hide does.
        dialog.setCancelable(false);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
