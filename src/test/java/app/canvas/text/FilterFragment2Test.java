/*
 * Robolectric tests of the filter screen on a 120x90 photo. They force a 480x800 layout so the
 * views have bounds, tap tabs and list items, then check the titles, the photo that apply writes,
 * the locked-texture prompt and cancel. Each click or pick is followed by Photos.idle so that
 * posted work has run before the asserts.
 */
package app.canvas.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.navigation.FragmentHelper;
import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.Photos;
import art.luxury.activity.StartTest;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterFragment2Test {
    private FrameEditorActivity activity;

    /**
     * Opens the filter tool and lays the decor view out at a fixed size before any test taps a
     * view.
     */
    private FilterFragment open() throws Exception {
        activity = Photos.start(120, 90);
        StartTest.clickTool(activity, "Filter");
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The tests work with the FilterFragment held by the FilterFragment2 screen.
        return screen().filterFragment;
    }

    private FilterFragment2 screen() {
        // Null once the screen has closed, which the tests use to check that apply and cancel
        // close it.
        return (FilterFragment2) activity.getSupportFragmentManager().findFragmentByTag("filter");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Photos.idle();
    }

    private void pick(int listId, int position) {
        // A 3000 px wide layout gives the item at position a view holder;
        // findViewHolderForAdapterPosition returns null for items that are not laid out.
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 3000, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Photos.idle();
    }

    private String title() {
        // The title view that the tab and page assertions read.
        return ((TextView) activity.findViewById(R.id.txt_fragment_effect_title)).getText().toString();
    }

    @Test
    public void pickedFilterAppliedBecomesThePhoto() throws Exception {
        FilterFragment filters = open();
        filters.beautyAlphaBar.setProgress(100); // before any filter there is nothing to blend
        CharSequence label = ((TextView) activity.findViewById(R.id.lib_current_adjustmen_label)).getText();
        filters.showPage(6); // a page with no button keeps the label and gets the fixed title
        assertEquals(label, ((TextView) activity.findViewById(R.id.lib_current_adjustmen_label)).getText());
        assertEquals("Effect", title());
        // The photo before any filter, for both the expected image and the change check.
        Bitmap before = activity.getCurrentPhoto();
        // Each tab sets its own title: texture gives "Texture".
        click(R.id.button_texture);
        assertEquals("Texture", title());
        click(R.id.button_beauty_filter);
        // the beauty page's title is the label showPage gives it
        assertEquals("Filter", title());
        assertEquals(title(), ((TextView) activity.findViewById(R.id.lib_current_adjustmen_label)).getText());

        // Picks beauty item 2, while the expected image below is built from entry 1 of the list
        // that f.m.a.a_2.i returns.
        pick(R.id.beauty_RecyclerView, 2);
        click(R.id.button_apply_filter);

        // The filter runs on a mutable copy, so before stays as it was for the comparison two
        // lines down.
        Bitmap expected = f.m.a.a_2.i(activity).get(1).c(before.copy(Bitmap.Config.ARGB_8888, true));
        assertTrue(expected.sameAs(activity.getCurrentPhoto()));
        assertFalse(before.sameAs(activity.getCurrentPhoto()));
        // Apply closes the screen.
        assertNull(screen());
    }

    @Test
    public void freeTextureBlendsOverThePhoto() throws Exception {
        FilterFragment filters = open();
        Bitmap before = activity.getCurrentPhoto();
        click(R.id.button_texture);
        pick(R.id.texture_RecyclerView, 1);
        // Loops until the texture render task reports FINISHED, sleeping 5 ms and idling each time
        // so its main-thread steps can run.
        while (filters.renderTask.getStatus() != AsyncTask.Status.FINISHED) {
            Thread.sleep(5);
            Photos.idle();
        }
        click(R.id.button_apply_filter);

        // texture 1 is solid (200, 100, 50) and multiplies: grey 128 gives (100, 50, 25)
        int pixel = activity.getCurrentPhoto().getPixel(5, 5);
        // The multiply check rests on this starting grey: 200 * 128 / 255 ≈ 100.4, 100 * 128 / 255
        // ≈ 50.2 and 50 * 128 / 255 ≈ 25.1, so the tolerance of 1 covers rounding.
        assertEquals(Color.rgb(128, 128, 128), before.getPixel(5, 5));
        assertEquals(100, Color.red(pixel), 1);
        assertEquals(50, Color.green(pixel), 1);
        assertEquals(25, Color.blue(pixel), 1);
    }

    @Test
    public void lockedTextureShowsThePromptAndBackDismissesIt() throws Exception {
        FilterFragment filters = open();
        Bitmap before = activity.getCurrentPhoto();
        click(R.id.button_texture);
        // Texture 11 is locked: it shows the prompt, the selection stays at 0 and no render task
        // starts.
        pick(R.id.texture_RecyclerView, 11);

        assertTrue(FragmentHelper.findPremiumDialog(activity).isShowing());
        assertEquals(0, filters.textureAdapter.getSelectedPosition());
        assertNull(filters.renderTask);

        // Back dismisses only the prompt, and the filter screen stays visible.
        activity.onBackPressed();
        Photos.idle();
        assertNull(FragmentHelper.findPremiumDialog(activity));
        assertTrue(screen().isVisible());
        // apply before any preview reports a cancel
        click(R.id.button_apply_filter);
        // Same instance: apply wrote nothing.
        assertSame(before, activity.getCurrentPhoto());
        assertNull(screen());
    }

    @Test
    public void cancelLeavesThePhoto() throws Exception {
        open();
        Bitmap before = activity.getCurrentPhoto();
        // A beauty pick followed by cancel must leave the same photo instance and close the
        // screen.
        pick(R.id.beauty_RecyclerView, 1);
        click(R.id.button_lib_cancel);
        assertSame(before, activity.getCurrentPhoto());
        assertNull(screen());
    }
}
