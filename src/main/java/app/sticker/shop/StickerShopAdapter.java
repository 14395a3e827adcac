/*
 * Binds a paged list of shop materials to a RecyclerView, with native-ad rows mixed in. items is
 * the list shown and allItems the full catalogue. Ads are inserted into items at fixed offsets.
 * The topic and search filters rebuild items from allItems without ads, and clearing them copies
 * allItems and inserts the ads again. getItemCount shows visibleCount materials plus adCount ad
 * rows, capped at the list's size, and setVisibleCount grows that count page by page. Each rebuild
 * goes through show, which returns to the first page and tells the LoadStateListener whether the
 * list is empty.
 */
package app.sticker.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import app.core.feature.sticker.FrameItem;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * The shop's materials, a page at a time, with native-ad rows at given offsets. The search filter matches names,
 * the topic filter topics; both work on all the materials, and showing all again puts the ads back.
 */
public class StickerShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private static final int PAGE_SIZE = 20;
    private final ProgressBar loadingBar;
    private final Context context;
    private final List<FrameItem> allItems;
    /**
     * Not final, because show swaps in each filter result; insertNativeAds adds into whatever list
     * is current.
     */
    private List<FrameItem> items;
    private final ItemClickListener clickListener;
    private LoadStateListener loadStateListener;
    private ViewBindListener viewBindListener;
    private int visibleCount = PAGE_SIZE;
    /**
     * Added to visibleCount so a page still holds PAGE_SIZE materials when ads are among its rows.
     */
    private int adCount;
    private List<FrameItem> ads = new ArrayList<>();
    private List<Integer> adOffsets = new ArrayList<>();

    public interface ItemClickListener {
        void onItemClick(FrameItem item, List<FrameItem> items, int position);
    }

    public interface LoadStateListener {
        void onDataAvailable();

        void onDataEmpty();
    }

    /** Fills an ad row's view. */
    public interface ViewBindListener {
        void onBind(View adView);
    }

    public StickerShopAdapter(ProgressBar loadingBar, LinearLayoutManager layoutManager, LoadStateListener loadStateListener,
                              FragmentActivity activity, List<FrameItem> items, List<FrameItem> allItems, Context context,
                              ItemClickListener clickListener) {
        this.loadingBar = loadingBar;
        this.loadStateListener = loadStateListener;
        this.items = items;
        this.allItems = allItems;
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setLoadStateListener(LoadStateListener listener) {
        loadStateListener = listener;
    }

    public void setViewBindListener(ViewBindListener listener) {
        viewBindListener = listener;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    /** Shows count materials (plus the ad rows) and hides the loader. */
    public void setVisibleCount(int count) {
        visibleCount = count;
        loadingBar.setVisibility(View.GONE);
        notifyDataSetChanged();
    }

    public boolean hasMore() {
        // True while the list holds rows not yet shown.
        return getItemCount() < items.size();
    }

    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void setAdCount(int count) {
        adCount = count;
    }

    /** Puts ads.get(i) at row offsets.get(i), the lowest row first, whatever order the ads came in. */
    public void insertNativeAds(List<FrameItem> ads, List<Integer> offsets) {
        this.ads = ads;
        this.adOffsets = offsets;
        insertAds(items);
        notifyDataSetChanged();
    }

    private void insertAds(List<FrameItem> list) {
        // The TreeSet sorts the offsets and drops duplicates, so ads go in lowest first and each
        // lands at its own final index. For example, offsets [7, 2] with ads [A, B] put B at row
        // 2, then A at row 7.
        for (int offset : new TreeSet<>(adOffsets)) {
            list.add(offset, ads.get(adOffsets.indexOf(offset)));
        }
    }

    public void filterByTopics(List<String> topics) {
        List<FrameItem> result = new ArrayList<>();
        for (FrameItem item : allItems) {
            // Topics must match exactly. The result has no ad rows, and an empty topic list gives
            // an empty result.
            if (topics.contains(item.getTopic())) {
                result.add(item);
            }
        }
        show(result);
    }

    public void clearTopicFilter() {
        show(null);
    }

    /** Shows the list from its first page; null: all the materials with their ads. */
    private void show(List<FrameItem> list) {
        if (list == null) {
            // A copy, so the ads go into it and allItems itself never gets them.
            list = new ArrayList<>(allItems);
            insertAds(list);
        }
        items = list;
        // Each new list starts again from its first page.
        visibleCount = PAGE_SIZE;
        notifyDataSetChanged();
        if (loadStateListener != null) {
            if (items.isEmpty()) {
                loadStateListener.onDataEmpty();
            } else {
                loadStateListener.onDataAvailable();
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Matching ignores case. A null or blank query leaves values null, which
                // publishResults passes to show to restore the full list with its ads.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                if (!query.isEmpty()) {
                    List<FrameItem> found = new ArrayList<>();
                    for (FrameItem item : allItems) {
                        // Materials without a name never match.
                        if (item.getName() != null && item.getName().toLowerCase(Locale.ROOT).contains(query)) {
                            found.add(item);
                        }
                    }
                    results.values = found;
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, so show can notify the adapter directly.
                show((List<FrameItem>) results.values);
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        // For example, visibleCount 20 and adCount 3 give 23 rows in a list of 50, but only 10 in
        // a list of 10.
        return Math.min(visibleCount + adCount, items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Item types 4 and 32 mark ad rows and get the ad layout; every other type gets the
        // material layout.
        boolean ad = viewType == 4 || viewType == 32;
        View view = LayoutInflater.from(context).inflate(ad ? R.layout.item_shop_native_ad : R.layout.item_shop_material,
                parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameItem item = items.get(position);
        int type = item.getItemType();
        // Ad rows are filled by viewBindListener, when one is set, and take no clicks.
        if (type == 4 || type == 32) {
            if (viewBindListener != null) {
                viewBindListener.onBind(holder.itemView);
            }
            return;
        }
        ((ImageView) holder.itemView.findViewById(R.id.imv_shop_item)).setImageResource(item.getDrawableId());
        ((TextView) holder.itemView.findViewById(R.id.tv_shop_item_name)).setText(item.getName());
        // The position is read at click time, not at bind time, so it stays right after rows move.
        // The listener gets the shown list, ads included.
        holder.itemView.setOnClickListener(v -> clickListener.onItemClick(item, items, holder.getAdapterPosition()));
    }
}
