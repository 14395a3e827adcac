/*
 * Binds each FrameItem of a shared list to an item_adapter row, showing its drawable and always
 * making the imvEditText view visible. Taps go to an optional OnItemClickListener that can be set
 * at any time, because the click handler reads the field only when the tap happens.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.feature.sticker.FrameItem;

import java.util.List;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * A horizontal list of item images; a tap reports the item to the click listener.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(FrameItem item, int position);
    }

    /**
     * Held by reference, not copied. After changing it the caller must notify the adapter, or
     * getItemCount and binding fall out of step.
     */
    protected final List<FrameItem> items;
    protected final Context context;
    protected final int type;
    private OnItemClickListener listener;

    public ItemAdapter(List<FrameItem> items, Context context, int type) {
        this.items = items;
        this.context = context;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_adapter, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // The listener gets the item captured here plus the holder's adapter position, which is
        // read fresh at tap time.
        final FrameItem item = items.get(position);
        holder.imageView.setImageResource(item.getDrawableId());
        holder.itemView.findViewById(R.id.imvEditText).setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, taps are ignored.
            if (listener != null) {
                listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imvItem);
        }
    }
}
