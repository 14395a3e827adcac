package app.navigation;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.canvas.text.PremiumDialogFragment;
import app.core.feature.fragment.OverlayView;
import app.core.feature.sticker.FrameItem;
import app.sticker.shop.MyMaterialFragment;
import app.sticker.shop.ShopPreviewFragment;

/**
 * Finds and opens the app's fragments by their tags.
 */
public final class FragmentHelper {
    public static final String TAG_PREMIUM = "premium_dialog";
    public static final String TAG_MY_MATERIAL = "my_material";
    /** The tag the start shows the overlay screen under. */
    public static final String TAG_OVERLAY = "overlay";

    private FragmentHelper() {
    }

    public static PremiumDialogFragment findPremiumDialog(FragmentActivity activity) {
        return (PremiumDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG_PREMIUM);
    }

    public static MyMaterialFragment findMyMaterialFragment(FragmentActivity activity) {
        return (MyMaterialFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG_MY_MATERIAL);
    }

    /** Runs beforeOpen (which removes one already open), then shows the user's materials in the container. */
    public static void openMyMaterials(FragmentActivity activity, int containerId, Runnable beforeOpen) {
        beforeOpen.run();
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, new MyMaterialFragment(), TAG_MY_MATERIAL).commitAllowingStateLoss();
    }

    public static OverlayView findOverlayFragment(FragmentActivity activity) {
        return (OverlayView) activity.getSupportFragmentManager().findFragmentByTag(TAG_OVERLAY);
    }

    /** Shows the item at position of items in the container. */
    public static void openPreview(FragmentActivity activity, int containerId, List<FrameItem> items, int position,
                                   boolean isFromThumb) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, ShopPreviewFragment.newInstance(items.get(position))).commitAllowingStateLoss();
    }
}
