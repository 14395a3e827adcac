/*
 * Static helpers for tabs, seek bar colours, dp conversion, hiding the keyboard, empty-text checks
 * and opening links in another app.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * View helpers.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** The filter screen's tabs: filter (beauty), texture, light. */
    public static void setupTabLayout(TabLayout tabLayout, Context context) {
        // Tabs are added in this order, so their indexes are 0 for filter, 1 for texture and 2 for
        // light.
        tabLayout.addTab(tabLayout.newTab().setText(context.getString(R.string.filter_beauty)));
        tabLayout.addTab(tabLayout.newTab().setText(context.getString(R.string.filter_texture)));
        tabLayout.addTab(tabLayout.newTab().setText(context.getString(R.string.filter_light)));
    }

    /** Colours the bar's progress and thumb with the app's red. */
    public static void styleSeekBar(Activity activity, SeekBar seekBar) {
        int color = ContextCompat.getColor(activity, R.color.red_main);
        // SRC_IN keeps each drawable's shape and replaces only its colour.
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static int dpToPx(Context context, int dp) {
        // Delegates to DialogUtils, so the result is truncated the same way.
        return DialogUtils.dpToPixel(context, dp);
    }

    /** Hides the soft keyboard from the activity's window. */
    public static void hideKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static boolean isEmpty(String text) {
        // Returns true for null as well as for the empty string.
        return TextUtils.isEmpty(text);
    }

    /** Opens the address in the browser. */
    public static void openLink(String url, Activity activity) {
        // Throws ActivityNotFoundException if no installed app can handle the address.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
