/*
 * Robolectric tests, drawn with native graphics, that start FrameEditorActivity through Photos and
 * drive it by tapping the buttons of its tool row. clickTool finds a button by its label, clicks
 * it and then calls Photos.idle before the test goes on. The first test starts on the file named
 * by the photo system property, or on Photos.start(200, 150) when it is not set, and saves a PNG
 * of the whole window. The second opens the Watermark list and taps its first item. The third
 * opens each listed tool screen and checks that back closes it and keeps the same photo object.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * The start: FrameEditorActivity on a photo file. Run alone (see README) with -Dphoto=FILE to start it on
 * that photo; it writes a screenshot of the screen to target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsOnThePhotoAndWritesAScreenshot() throws Exception {
        String photo = System.getProperty("photo");
        FrameEditorActivity activity = photo != null ? Photos.start(new File(photo).getAbsolutePath())
                : Photos.start(200, 150);
        assertTrue(activity.getCurrentPhoto().getWidth() > 0);

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out,
        // because createBitmap throws when the width or height is zero.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must exist, or the
        // FileOutputStream constructor throws FileNotFoundException.
        File out = new File("target/start-screenshot.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot written to " + out);
        // The screenshot is written before this check, so it is saved even when the tool row turns
        // out to be empty.
        ViewGroup tools = activity.findViewById(R.id.tool_row);
        assertTrue(tools.getChildCount() > 0);
    }

    @Test
    public void watermarkItemStampsTheWatermarkOnThePhoto() throws Exception {
        FrameEditorActivity activity = Photos.start(400, 300);
        Bitmap before = activity.getCurrentPhoto();
        // This checks the starting colour near the bottom right corner, where the watermark lands,
        // so the later check proves that the pixel changed; (380, 280) lies inside the 400 by 300
        // photo.
        assertEquals(Color.rgb(40, 160, 60), before.getPixel(380, 280));
        clickTool(activity, "Watermark");
        RecyclerView list = activity.findViewById(R.id.watermark_list);
        // The list is measured and laid out by hand at 400 by 100 so that RecyclerView binds its
        // holders; without a layout, findViewHolderForAdapterPosition gives null for position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.imvEditText).getVisibility());
        holder.itemView.performClick();

        Bitmap after = activity.getCurrentPhoto();
        // the placeholder watermark is a solid light blue bar in the bottom right corner
        assertEquals(Color.rgb(0x00, 0xB0, 0xFF), after.getPixel(330, 270));
        // A pixel in the top left corner must stay the same, so the stamp changes only part of the
        // photo and does not repaint all of it.
        assertEquals(before.getPixel(10, 10), after.getPixel(10, 10));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void systemBackClosesEachOpenScreenAndKeepsThePhoto() throws Exception {
        FrameEditorActivity activity = Photos.start(200, 150);
        Bitmap photo = activity.getCurrentPhoto();
        // Every tool is opened and closed in turn on one activity, and the tool's name is the
        // message of each assertion, so a failure names the screen that broke.
        for (String tool : new String[]{"Motion", "Glitch", "Crop", "Color", "Open", "Blur", "Filter", "Overlay", "Shop", "Text"}) {
            clickTool(activity, tool);
            assertNotNull(tool, activity.getSupportFragmentManager().findFragmentById(R.id.editor_container));
            // The fragment's removal is checked only after Photos.idle, because the back press may
            // not take effect before pending work runs.
            activity.onBackPressed();
            Photos.idle();
            assertNull(tool, activity.getSupportFragmentManager().findFragmentById(R.id.editor_container));
            assertFalse(activity.isFinishing());
            // assertSame checks identity, so a tool screen that swaps in an equal copy of the
            // bitmap still fails.
            assertSame(photo, activity.getCurrentPhoto());
        }
    }

    /** Taps the start's tool button with the given label. */
    public static void clickTool(FrameEditorActivity activity, String label) {
        ViewGroup tools = activity.findViewById(R.id.tool_row);
        for (int i = 0; i < tools.getChildCount(); i++) {
            // The cast assumes every child of the tool row is a Button, so any other kind of view
            // throws ClassCastException.
            Button button = (Button) tools.getChildAt(i);
            // contentEquals compares the characters of the button's CharSequence text, so styled
            // text still matches, and the first matching button wins.
            if (label.contentEquals(button.getText())) {
                button.performClick();
                Photos.idle();
                return;
            }
        }
        // This is reached only when no button's text matches the label.
        throw new AssertionError("no tool " + label);
    }
}
