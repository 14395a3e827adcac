package photo.editor.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Yes/no questions to the user.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    /** Asks message (under title, if any); the positive button runs listener, the cancel button only closes. */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String positive,
            boolean cancelable, boolean withCancel, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, listener).setCancelable(cancelable);
        if (withCancel) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.show();
    }
}
