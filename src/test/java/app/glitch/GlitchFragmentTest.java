/*
 * Tests the Glitch screen, opened from the editor's tool list, by clicking items of its effect
 * list, then saving and reading the editor's current photo. pick gives the RecyclerView a fixed
 * size and a layout pass before clicking, because findViewHolderForAdapterPosition only finds
 * holders that layout has bound. One test builds its own GlitchView on the same source with the
 * same translate value and mode to compare bitmaps. Another sends a configuration change to the
 * activity before saving.
 */
package app.glitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.Photos;
import art.luxury.activity.StartTest;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlitchFragmentTest {

    private static GlitchFragment open(FrameEditorActivity activity) {
        StartTest.clickTool(activity, "Glitch");
        return (GlitchFragment) activity.getSupportFragmentManager().findFragmentByTag("glitch");
    }

    private static void pick(GlitchFragment fragment, int position) {
        RecyclerView list = fragment.effectList;
        // Without measure and layout the list has no bound children and the holder lookup finds
        // nothing; 2000 pixels across leaves room for position 10.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 120);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickedModeIsSavedAsThePhotoAndNoneLeavesItAsItWas() throws Exception {
        FrameEditorActivity activity = Photos.start(200, 150);
        Bitmap before = activity.getCurrentPhoto();
        GlitchFragment fragment = open(activity);
        pick(fragment, 4);
        // Position 4 hides the intensity bar and position 0 shows it again, so the bar follows the
        // picked item.
        assertEquals(View.GONE, fragment.intensitySeekBar.getVisibility());
        pick(fragment, 0);
        assertEquals(View.VISIBLE, fragment.intensitySeekBar.getVisibility());
        pick(fragment, 4);
        fragment.saveButton.performClick();
        Photos.idle();
        Bitmap negative = activity.getCurrentPhoto();
        // The two pixels sample the grey left half and the green right half of the test photo,
        // above the red square.
        assertEquals(0xFF7F7F7F, negative.getPixel(10, 10));
        assertEquals(0xFFD75FC3, negative.getPixel(190, 10));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("glitch"));

        // A second session: after position 0 is picked, None drops the pick, so saving leaves the
        // photo pixel for pixel as the first session saved it.
        fragment = open(activity);
        pick(fragment, 0);
        fragment.noneButton.performClick();
        fragment.saveButton.performClick();
        Photos.idle();
        assertTrue(activity.getCurrentPhoto().sameAs(negative));
    }

    @Test
    public void listPositionPicksTheModeOfItsNameInEffectNames() throws Exception {
        FrameEditorActivity activity = Photos.start(200, 150);
        GlitchFragment fragment = open(activity);
        // position 10 is "Glitch", EFFECT_NAMES[11], mode 13
        assertEquals("Glitch", GlitchFragment.ADAPTER_EFFECT_NAMES[10]);
        pick(fragment, 10);
        // The expected view repeats what the fragment should do for this pick: translate value 15
        // with mode 13 on the same source bitmap.
        GlitchView expected = new GlitchView(activity, fragment.sourceBitmap);
        expected.setTranslateValues(15);
        expected.setMode(13);
        Bitmap result = fragment.effectView.getResultBitmap();
        assertTrue(result.sameAs(expected.getResultBitmap()));
        assertFalse(result.sameAs(fragment.sourceBitmap));
        // Moving the intensity bar must change the output, so intensity feeds the effect.
        fragment.intensitySeekBar.setProgress(40);
        assertFalse(fragment.effectView.getResultBitmap().sameAs(result));
    }

    @Test
    public void rotatingWithTheScreenOpenKeepsThePhotoAndTheScreensResult() throws Exception {
        ActivityController<FrameEditorActivity> controller = Photos.launch(Photos.save(Photos.make(200, 150), "photo.png"));
        pick(open(controller.get()), 4);
        // The landscape configuration swaps the screen: its width takes the old height, and its
        // height takes the smallest width, which equals the old width when the start is portrait.
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        landscape.screenWidthDp = landscape.screenHeightDp;
        landscape.screenHeightDp = landscape.smallestScreenWidthDp;
        controller.configurationChange(landscape);
        Photos.idle();

        // The activity and the fragment are looked up again through the controller, since the
        // change can replace the instances.
        FrameEditorActivity activity = controller.get();
        ((GlitchFragment) activity.getSupportFragmentManager().findFragmentByTag("glitch")).saveButton.performClick();
        Photos.idle();
        assertEquals(0xFF7F7F7F, activity.getCurrentPhoto().getPixel(10, 10));
        ImageView shown = activity.findViewById(R.id.photo_view);
        // The photo view must show the very bitmap the activity holds as its current photo.
        assertSame(activity.getCurrentPhoto(), ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
