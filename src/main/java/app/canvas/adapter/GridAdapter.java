/*
 * Builds or reuses an item_gallery_grid cell for each GridViewItem and loads its thumbnail through
 * ThumbnailLoader on every getView call. One layout serves both kinds of tile. So every call sets
 * each view's visibility from isAlbum and the selected count, instead of relying on a recycled
 * view's earlier state.
 */
package app.canvas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.canvas.util.ThumbnailLoader;
import art.luxury.model.GridViewItem;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * The gallery chooser's grid: image tiles show their thumbnail and, when picked, the count badge and the choose
 * mark; album tiles show the cover, the name and the image count.
 */
public class GridAdapter extends BaseAdapter {
    /**
     * Public and held by reference; changing it needs notifyDataSetChanged.
     */
    public List<GridViewItem> items;
    private final Context context;

    public GridAdapter(Context context, List<GridViewItem> items, GridView gridView) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_gallery_grid, parent, false);
        GridViewItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.imageView)).setImageBitmap(ThumbnailLoader.load(context, item.imageId, item.orientation));
        // Album tiles never show the badge or the mark. An image tile with count 0 hides the badge
        // but keeps its space (INVISIBLE), while the mark is removed (GONE).
        boolean picked = !item.isAlbum && item.getSelectedItemCount() > 0;
        TextView badge = view.findViewById(R.id.textViewSelectedItemCount);
        badge.setText("" + item.getSelectedItemCount());
        badge.setVisibility(picked ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.choose).setVisibility(picked ? View.VISIBLE : View.GONE);
        TextView album = view.findViewById(R.id.textViewAlbum);
        album.setText(item.name + " (" + item.count + ")");
        album.setVisibility(item.isAlbum ? View.VISIBLE : View.GONE);
        return view;
    }
}
