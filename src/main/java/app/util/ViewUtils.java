package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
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
        tabLayout.addTab(tabLayout.newTab().setText(context.getString(R.string.filter_beauty)));
        tabLayout.addTab(tabLayout.newTab().setText(context.getString(R.string.filter_texture)));
        tabLayout.addTab(tabLayout.newTab().setText(context.getString(R.string.filter_light)));
    }

    /** Colours the bar's progress and thumb with the app's red. */
    public static void styleSeekBar(Activity activity, SeekBar seekBar) {
        int color = ContextCompat.getColor(activity, R.color.red_main);
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
