/*
 * Robolectric tests of the gallery chooser against a fake media-store provider that serves three
 * images as PNG files named after their ids. They cover starting without a photo, picking from
 * albums, the selection limit, removing picks and the counts shown for them, and a pick that
 * arrives as a sticker in the overlay screen. The layout helper forces a 480x800 size, and
 * openAlbum idles once so that the spinner and the album list are ready before any tap.
 */
package app.canvas.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.core.feature.fragment.OverlayView;
import app.core.feature.sticker.StickerItem;
import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.Photos;
import art.luxury.activity.StartTest;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryChooserFragmentTest {

    /** The media store: album "Beta" (image 21, turned by 90 degrees), then album "Alpha" (images 11 and 12). */
    public static class MediaProvider extends ContentProvider {
        /**
         * Each row is id, album name, album id and orientation, in the order of the column list in
         * query. The cursor returns rows in this order, so Beta is album 0 and Alpha is album 1.
         */
        static final List<Object[]> ROWS = Arrays.asList(new Object[]{21L, "Beta", 2, 90},
                new Object[]{11L, "Alpha", 1, 0}, new Object[]{12L, "Alpha", 1, 0});
        /**
         * The last cursor handed out, kept so a test can check that the chooser closed it.
         */
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The chooser may request only these four columns: any other gives indexOf -1, and
            // row[-1] throws ArrayIndexOutOfBoundsException.
            List<String> columns = Arrays.asList(MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.ORIENTATION);
            // The cursor's columns are exactly the projection, in its order, and values are copied
            // into that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            last = cursor;
            for (Object[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[columns.indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // The uri's trailing id picks the file, so id 21 opens 21.png in the cache
                // directory, read-only.
                return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), ContentUris.parseId(uri) + ".png"),
                        ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.FileNotFoundException e) {
                // A missing file becomes an unchecked exception, as this override declares no
                // checked one.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The write operations and getType are unused by these tests and return neutral
            // values.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // image 21 is 60x20, red on the left and blue on the right
        Bitmap beta = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        beta.eraseColor(Color.RED);
        // Fills columns 30..59 of all 20 rows with blue; the stride of 30 matches the width of
        // that block.
        beta.setPixels(blue(30 * 20), 0, 30, 30, 0, 30, 20);
        Photos.save(beta, "21.png");
        // Image 11 is made with 40, 40 and image 12 with 30, 30.
        Photos.save(Photos.make(40, 40), "11.png");
        Photos.save(Photos.make(30, 30), "12.png");
        // Registers the provider under the media store's authority, so the chooser's queries and
        // file opens reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    private static int[] blue(int n) {
        // n pixels of solid blue for the right half of image 21.
        int[] pixels = new int[n];
        Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }

    @Test
    public void startWithoutPhotoOpensChooserToolsWaitForAPhotoAndThePickedImageBecomesThePhotoUpright() {
        // Without a photo the editor opens on the chooser; back closes it.
        FrameEditorActivity activity = Photos.start((String) null);
        assertNotNull(chooser(activity));
        activity.onBackPressed();
        Photos.idle();
        // While there is still no photo, none of these tools may put a fragment in the editor
        // container.
        for (String tool : new String[]{"Motion", "Glitch", "Crop", "Color", "Blur", "Filter", "Overlay", "Text"}) {
            StartTest.clickTool(activity, tool);
            assertNull(tool, activity.getSupportFragmentManager().findFragmentById(R.id.editor_container));
        }
        GalleryChooserFragment chooser = open(activity);
        // Album 0 is Beta, which holds only image 21.
        openAlbum(chooser, 0);
        assertEquals("Beta", chooser.spinnerText.getText().toString());
        pick(chooser, 0);
        chooser.nextButton.performClick();
        Photos.idle();

        Bitmap photo = activity.getCurrentPhoto();
        // Image 21 has orientation 90, so the 60x20 image comes out 20x60. Its red left half ends
        // up on top and its blue right half at the bottom, so (10, 5) is red and (10, 55) is blue.
        assertEquals(20, photo.getWidth());
        assertEquals(60, photo.getHeight());
        assertEquals(Color.RED, photo.getPixel(10, 5));
        assertEquals(Color.BLUE, photo.getPixel(10, 55));
        assertNull(chooser(activity));
        // Once there is a photo, tools open: glitch finds its fragment by tag.
        StartTest.clickTool(activity, "Glitch");
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("glitch"));
    }

    @Test
    public void submittingWithNonePickedOnlyAsksForOneAndBackCloses() throws Exception {
        FrameEditorActivity activity = Photos.start(200, 150);
        Bitmap before = activity.getCurrentPhoto();
        GalleryChooserFragment chooser = open(activity);
        openAlbum(chooser, 1);
        // By the time the album is shown, the chooser has closed the cursor from its query.
        assertTrue(MediaProvider.last.isClosed());
        chooser.nextButton.performClick();
        // Next with nothing picked only shows the toast and leaves the photo alone.
        assertEquals("Please select at least 1 photo", ShadowToast.getTextOfLatestToast());
        assertSame(before, activity.getCurrentPhoto());

        chooser.listener = null; // without a listener back only closes the chooser
        chooser.backButton.performClick();
        Photos.idle();
        assertNull(chooser(activity));
        assertSame(before, activity.getCurrentPhoto());
    }

    @Test
    public void albumFromTheSpinnerThenPicksStopAtTheLimit() throws Exception {
        GalleryChooserFragment chooser = open(Photos.start(200, 150));
        // With a limit of 2, the third pick below must be refused.
        chooser.maxSelection = 2;
        openAlbum(chooser, 0);
        // Selecting Alpha in the spinner is reported on the next idle. A layout pass then shows
        // its two images in the grid, hence the layout before and after the idle.
        chooser.albumSpinner.setSelection(1);
        layout(chooser);
        Photos.idle();
        layout(chooser);
        assertEquals(2, chooser.gridView.getChildCount());
        pick(chooser, 0);
        pick(chooser, 1);
        // The third pick is refused with the toast, so the selection stays at 11 then 12 and image
        // 11's badge still reads 1.
        pick(chooser, 0);
        assertEquals("You can select at most 2 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(2, chooser.selectedLayout.getChildCount());
        assertEquals(Arrays.asList(11L, 12L), chooser.selectedIds);
        assertEquals("1", badge(chooser, 0).getText().toString());
    }

    @Test
    public void removingPicksUpdatesTheCounts() throws Exception {
        GalleryChooserFragment chooser = open(Photos.start(200, 150));
        openAlbum(chooser, 1);
        // The same image can be picked more than once: after picks 0, 0 and 1, image 11's badge
        // reads 2 and the count button shows the total of 3.
        pick(chooser, 0);
        pick(chooser, 0);
        pick(chooser, 1);
        assertEquals("2", badge(chooser, 0).getText().toString());
        assertEquals("3", chooser.countButton.getText().toString());

        // Deleting the first selected thumbnail removes one pick of 11, which leaves 11 then 12
        // and a total of 2.
        chooser.selectedLayout.getChildAt(0).findViewById(R.id.imageView_delete).performClick();
        assertEquals("1", badge(chooser, 0).getText().toString());
        assertEquals("2", chooser.countButton.getText().toString());
        assertEquals(Arrays.asList(11L, 12L), chooser.selectedIds);

        // Delete-all only reveals the remove-all prompt and keeps both picks; remove-all then
        // clears them, resets the count to "(0)", hides every badge and shows the limit text.
        chooser.deleteAllText.performClick();
        assertEquals(2, chooser.selectedIds.size());
        assertEquals(View.VISIBLE, chooser.removeAllText.getVisibility());
        chooser.removeAllText.performClick();
        assertEquals(0, chooser.selectedLayout.getChildCount());
        assertEquals("(0)", chooser.countText.getText().toString());
        assertEquals(View.INVISIBLE, badge(chooser, 0).getVisibility());
        assertEquals(View.INVISIBLE, badge(chooser, 1).getVisibility());
        assertEquals(View.VISIBLE, chooser.maxText.getVisibility());
    }

    @Test
    public void overlayPhotoMenuPickArrivesAsASecondSticker() throws Exception {
        FrameEditorActivity activity = Photos.start(200, 150);
        StartTest.clickTool(activity, "Overlay");
        OverlayView overlay = (OverlayView) activity.getSupportFragmentManager().findFragmentByTag("overlay");
        // The photo entry of the overlay menu opens the chooser.
        overlay.getView().findViewById(R.id.llPhoto).performClick();
        Photos.idle();
        GalleryChooserFragment chooser = chooser(activity);
        openAlbum(chooser, 1);
        pick(chooser, 0);
        chooser.nextButton.performClick();
        Photos.idle();

        int stickers = 0;
        // Counts StickerItem children only, since the container can hold other views.
        for (int i = 0; i < overlay.stickerContainer.getChildCount(); i++) {
            stickers += overlay.stickerContainer.getChildAt(i) instanceof StickerItem ? 1 : 0;
        }
        // The picked image arrives as a second sticker, selected, with image 11's 40 px width, and
        // the 200 px photo itself is unchanged.
        assertEquals(2, stickers);
        assertEquals(40, overlay.selectedSticker.getSavedStickerBitmap().getWidth());
        assertEquals(200, activity.getCurrentPhoto().getWidth());
    }

    private static GalleryChooserFragment chooser(FrameEditorActivity activity) {
        // Null once the chooser has closed.
        return (GalleryChooserFragment) activity.getSupportFragmentManager().findFragmentByTag(GalleryChooserFragment.TAG);
    }

    private static GalleryChooserFragment open(FrameEditorActivity activity) {
        StartTest.clickTool(activity, "Open");
        return chooser(activity);
    }

    /** Lays the chooser out (its spinner reports its first selection on the next idle) and taps an album. */
    private static void openAlbum(GalleryChooserFragment chooser, int album) {
        // The layout gives the album list holders; without it findViewHolderForAdapterPosition
        // returns null.
        layout(chooser);
        Photos.idle();
        RecyclerView.ViewHolder holder = chooser.groupRecycler.findViewHolderForAdapterPosition(album);
        holder.itemView.performClick();
        // A second layout lets the grid show the tapped album's images.
        layout(chooser);
    }

    private static void pick(GalleryChooserFragment chooser, int index) {
        // Clicks the grid item at index, with its child view, position and id all equal to index.
        chooser.gridView.performItemClick(chooser.gridView.getChildAt(index), index, index);
    }

    private static TextView badge(GalleryChooserFragment chooser, int index) {
        // The per-image badge showing how many times that image is picked.
        return chooser.gridView.getChildAt(index).findViewById(R.id.textViewSelectedItemCount);
    }

    private static void layout(GalleryChooserFragment chooser) {
        // A fixed 480x800 size, so the spinner, lists and grid get bounds.
        View root = chooser.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
