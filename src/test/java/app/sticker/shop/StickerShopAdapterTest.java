package app.sticker.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.NativeAdItem;
import app.core.feature.sticker.FrameItem;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

@RunWith(RobolectricTestRunner.class)
public class StickerShopAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ProgressBar loading = new ProgressBar(context);
    private final StringBuilder states = new StringBuilder();

    /** count items named item0.., topic "cats" for even, "dogs" for odd ones. */
    private StickerShopAdapter adapter(int count) {
        List<FrameItem> all = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            all.add(new FrameItem(0, "item" + i, i % 2 == 0 ? "cats" : "dogs"));
        }
        StickerShopAdapter adapter = new StickerShopAdapter(loading, null, null, null, new ArrayList<>(all), all,
                context, (item, items, position) -> { });
        adapter.setLoadStateListener(new StickerShopAdapter.LoadStateListener() {
            public void onDataAvailable() {
                states.append("available ");
            }

            public void onDataEmpty() {
                states.append("empty ");
            }
        });
        return adapter;
    }

    private String name(StickerShopAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_shop_item_name)).getText().toString();
    }

    private void search(StickerShopAdapter adapter, String query) throws InterruptedException {
        boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        for (int i = 0; i < 300 && !done[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done[0]);
    }

    @Test
    public void pagesGrowByThePageSizeUntilAllShow() {
        StickerShopAdapter adapter = adapter(45);
        assertEquals(20, adapter.getItemCount());
        assertTrue(adapter.hasMore());
        adapter.showLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());
        adapter.setVisibleCount(adapter.getVisibleCount() + adapter.getPageSize());
        assertEquals(40, adapter.getItemCount());
        assertEquals(View.GONE, loading.getVisibility());
        adapter.setVisibleCount(60);
        assertEquals(45, adapter.getItemCount());
        assertFalse(adapter.hasMore());
    }

    @Test
    public void searchMatchesNamesIgnoringCaseAndAnEmptyQueryShowsAll() throws Exception {
        StickerShopAdapter adapter = adapter(30);
        search(adapter, "ITEM1");
        // item1 and item10..item19
        assertEquals(11, adapter.getItemCount());
        assertEquals("item10", name(adapter, 1));
        search(adapter, "zebra");
        assertEquals(0, adapter.getItemCount());
        search(adapter, "");
        assertEquals(20, adapter.getItemCount());
        assertTrue(adapter.hasMore());
        assertEquals("available empty available ", states.toString());
    }

    @Test
    public void topicFilterKeepsTheChosenTopicsAndClearingBringsTheAdsBack() {
        StickerShopAdapter adapter = adapter(12);
        FrameItem first = new NativeAdItem(new Object());
        first.setViewType(4);
        FrameItem second = new NativeAdItem(new Object());
        second.setViewType(32);
        adapter.setAdCount(2);
        adapter.insertNativeAds(Arrays.asList(first, second), Arrays.asList(2, 7));
        assertEquals(14, adapter.getItemCount());
        assertEquals(4, adapter.getItemViewType(2));
        assertEquals(32, adapter.getItemViewType(7));
        assertEquals("item1", name(adapter, 1));
        assertEquals("item2", name(adapter, 3));
        assertEquals("item6", name(adapter, 8));

        adapter.filterByTopics(Arrays.asList("dogs"));
        assertEquals(6, adapter.getItemCount());
        assertEquals("item3", name(adapter, 1));
        adapter.filterByTopics(Arrays.asList("birds"));
        assertEquals(0, adapter.getItemCount());

        adapter.clearTopicFilter();
        assertEquals(14, adapter.getItemCount());
        assertEquals(32, adapter.getItemViewType(7));
        assertEquals("available empty available ", states.toString());
    }
}
