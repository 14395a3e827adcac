/*
 * Checks the sticker shop fragment, opened with the editor's Shop tool and found by the tag
 * "shop": the views it starts with, the two back paths, and how its download button places the
 * my-materials fragment. Each test starts its own editor on a 200x150 photo and runs Photos.idle
 * after actions that change fragments, so transactions finish before the checks.
 */
package app.sticker.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.Photos;
import art.luxury.activity.StartTest;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

@RunWith(RobolectricTestRunner.class)
public class StickerShopFragmentTest {

    private static StickerShopFragment shop(FrameEditorActivity activity) {
        return (StickerShopFragment) activity.getSupportFragmentManager().findFragmentByTag("shop");
    }

    @Test
    public void opensOnTheNoConnectionViewAndBackClosesIt() throws Exception {
        FrameEditorActivity activity = Photos.start(200, 150);
        StartTest.clickTool(activity, "Shop");
        View root = shop(activity).getView();

        assertEquals("Materials Shop", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        // The opening state: the no-connection view shows, Download is hidden and the topic list
        // has no items.
        assertEquals(View.VISIBLE, root.findViewById(R.id.viewNoConnected).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.buttonDownload).getVisibility());
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.rcvTopicMaterial)).getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.rcv_shop_downloaded_list).getVisibility());

        root.findViewById(R.id.btn_back).performClick();
        Photos.idle();
        assertNull(shop(activity));
    }

    @Test
    public void systemBackClosesAnOpenOverlayFirstThenTheShop() throws Exception {
        FrameEditorActivity activity = Photos.start(200, 150);
        StartTest.clickTool(activity, "Overlay");
        StartTest.clickTool(activity, "Shop");
        // The overlay opened first is still there after the shop opens on top of it.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("overlay"));

        // System back takes the overlay first and leaves the shop open.
        activity.onBackPressed();
        Photos.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("overlay"));
        assertNotNull(shop(activity));

        // The shop's own onBackPressed returns true when it handles back, closing itself without
        // finishing the editor.
        assertTrue(shop(activity).onBackPressed());
        Photos.idle();
        assertNull(shop(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void downloadButtonOpensMyMaterialsReplacingAnOpenOne() throws Exception {
        FrameEditorActivity activity = Photos.start(200, 150);
        StartTest.clickTool(activity, "Shop");
        shop(activity).showShopFragment();
        Photos.idle();
        MyMaterialFragment first = (MyMaterialFragment) activity.getSupportFragmentManager().findFragmentByTag("my_material");
        assertNotNull(first);

        // A second call replaces the my-materials fragment: the first is no longer added and a new
        // one is.
        shop(activity).showShopFragment();
        Photos.idle();
        MyMaterialFragment second = (MyMaterialFragment) activity.getSupportFragmentManager().findFragmentByTag("my_material");
        assertFalse(first.isAdded());
        assertTrue(second.isAdded());
        // The my-materials back button is found inside the shop's container view, so the fragment
        // is placed in the shop's layout.
        assertNotNull(shop(activity).getView().findViewById(R.id.fml_main_sticker_shop_fragment)
                .findViewById(R.id.btn_my_material_back));
    }
}
