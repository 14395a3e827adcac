/*
 * Binds FilterItemData images into square views made by TextureAdapter.thumbView and marks the
 * selected one by its background colour. A tap stores the new position and rebinds every row so
 * the old highlight clears. It then passes the item, its filter and its position to the
 * FilterSelectListener.
 */
package app.canvas.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.canvas.callback.FilterSelectListener;
import app.canvas.model.FilterItemData;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/** The filter thumbnails; a tap selects one and hands it to the listener. -1 means nothing is selected. */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.Holder> {
    private final List<FilterItemData> items;
    private final Context context;
    private final FilterSelectListener listener;
    /**
     * Starts at -1, so no row is highlighted until a tap or a call to setSelectedPosition.
     */
    private int selectedPosition = -1;

    public FilterListAdapter(List<FilterItemData> items, Context context, FilterSelectListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Refreshes the whole list, because both the previously selected row and the new one need
        // rebinding.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(TextureAdapter.thumbView(context));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.image.setImageBitmap(items.get(position).image);
        holder.image.setBackgroundColor(ContextCompat.getColor(context,
                position == selectedPosition ? R.color.red_main : R.color.main_bottom_menu_background));
        holder.image.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            setSelectedPosition(index);
            // The listener must be non-null. It runs after the highlight has been updated.
            listener.onFilterSelected(items.get(index), items.get(index).filter, index);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Also serves as TextureAdapter's holder.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
