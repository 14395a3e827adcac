/*
 * Binds each album GridViewItem to an item_gallery_group row showing its cover thumbnail and a
 * "name (count)" label. A tap passes the row's current adapter position, not the item, to the
 * OnGroupSelectedListener. The receiver therefore needs this same list to map the position back to
 * an album.
 */
package app.canvas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.canvas.util.ThumbnailLoader;
import art.luxury.model.GridViewItem;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/** The gallery chooser's album list: cover, name and image count per album; a tap selects that album. */
public class GroupAlbumAdapter extends RecyclerView.Adapter<GroupAlbumAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference; the positions sent to the listener index into this list.
     */
    private final List<GridViewItem> items;
    private final OnGroupSelectedListener listener;

    public GroupAlbumAdapter(Context context, List<GridViewItem> items, GridView gridView, OnGroupSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GridViewItem item = items.get(position);
        // Decodes synchronously on every bind, through ThumbnailLoader with its 160-pixel target.
        holder.cover.setImageBitmap(ThumbnailLoader.load(context, item.imageId, item.orientation));
        // Example: an album "Camera" with 42 images reads "Camera (42)".
        holder.album.setText(item.name + " (" + item.count + ")");
        // The listener must be non-null, because it is called without a check.
        holder.itemView.setOnClickListener(v -> listener.onGroupSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the tapped row's adapter position.
     */
    public interface OnGroupSelectedListener {
        void onGroupSelected(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView album;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.imageView);
            album = itemView.findViewById(R.id.textViewAlbum);
        }
    }
}
