package app.navigation;

import androidx.fragment.app.FragmentActivity;

import app.canvas.text.PremiumDialogFragment;

/**
 * Finds and opens the app's fragments by their tags.
 */
public final class FragmentHelper {
    public static final String TAG_PREMIUM = "premium_dialog";

    private FragmentHelper() {
    }

    public static PremiumDialogFragment findPremiumDialog(FragmentActivity activity) {
        return (PremiumDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG_PREMIUM);
    }
}
