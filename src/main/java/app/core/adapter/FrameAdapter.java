/*
 * Binds a list of FrameItem entries to thumbnail rows inflated from a layout the caller chooses.
 * Each row shows either the item's drawable resource or a bitmap decoded from its asset path, and
 * the selection mark appears on the one row whose position equals selectedPosition. A tap reports
 * the item and its current adapter position to the listener, if one is set. The adapter never
 * changes the selection on a tap, so the caller marks a row through setSelectedPosition.
 */
package app.core.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.feature.sticker.FrameItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * A list of frame thumbnails (from the items' drawables, or from their asset images); the selected one is marked.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(FrameItem item, int index);
    }

    private final List<FrameItem> items;
    private final Context context;
    /**
     * Chosen once for the whole list: true shows getDrawableId, false decodes the file at
     * getAssetPath from the assets.
     */
    private final boolean fromDrawable;
    private final int layoutId;
    /**
     * Starts at 0, so the first row is marked until setSelectedPosition is called; a position
     * outside the list marks no row.
     */
    private int selectedPosition;
    private OnItemClickListener listener;

    public FrameAdapter(List<FrameItem> items, Context context, boolean fromDrawable, int layoutId) {
        this.items = items;
        this.context = context;
        this.fromDrawable = fromDrawable;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row, because both the previously marked row and the newly marked one must
        // change.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FrameItem item = items.get(position);
        if (fromDrawable) {
            holder.thumbnail.setImageResource(item.getDrawableId());
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, one sixteenth of the pixels, which is
            // enough for a thumbnail.
            options.inSampleSize = 4;
            try (InputStream in = context.getAssets().open(item.getAssetPath())) {
                holder.thumbnail.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
            } catch (IOException e) {
                // When the asset cannot be opened or read, no bitmap is set, so the ImageView
                // keeps whatever image the recycled holder last showed.
                e.printStackTrace();
            }
        }
        holder.selected.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, so it stays correct after rows move;
                // the item is the one captured at bind time.
                listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final View selected;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imvFrame);
            selected = view.findViewById(R.id.viewFrameSelected);
        }
    }
}
