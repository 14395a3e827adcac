/*
 * Binds ColorItem entries to swatches. The entry whose colour equals PICKER shows the picker icon
 * on a transparent background; every other entry is parsed as a colour string and used as the
 * swatch background. Selection is stored in the items themselves. A tap on a colour makes it the
 * only selected item, redraws the list and then reports its position to the listener given at
 * construction. A tap on the picker only calls the picker listener, if one is set, and changes no
 * selection.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.model.ColorItem;

import java.util.List;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * A horizontal list of colour swatches. The "colorPicker" entry shows the picker icon and a tap on it goes to
 * the picker listener; a tap on a colour marks it selected and reports its position.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    /**
     * Matched with equals, so the picker entry must hold exactly this string; any other colour
     * string must be one that Color.parseColor accepts, or binding throws.
     */
    public static final String PICKER = "colorPicker";

    public interface OnColorClickListener {
        void onColorClick(int position);
    }

    public interface OnPickerClickListener {
        void onPickerClick();
    }

    private final List<ColorItem> items;
    private final Context context;
    private final OnColorClickListener listener;
    private OnPickerClickListener pickerListener;

    public ColorAdapter(List<ColorItem> items, Context context, OnColorClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public void setOnPickerClickListener(OnPickerClickListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, int position) {
        ColorItem item = items.get(position);
        boolean picker = PICKER.equals(item.getColor());
        if (picker) {
            holder.swatch.setImageResource(R.drawable.ic_color_picker);
            holder.swatch.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Clears the picker icon that a recycled holder may still show.
            holder.swatch.setImageDrawable(null);
            holder.swatch.setBackgroundColor(Color.parseColor(item.getColor()));
        }
        holder.selection.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, so the position stays right after the list changes.
            int current = holder.getAdapterPosition();
            if (picker) {
                if (pickerListener != null) {
                    pickerListener.onPickerClick();
                }
                return;
            }
            for (ColorItem other : items) {
                // Compared by identity with the tapped item, so even when two entries share a
                // colour string only one ends up selected.
                other.setSelected(other == items.get(current));
            }
            notifyDataSetChanged();
            // Reported after the items are updated and redrawn, so the listener already sees the
            // new selection.
            listener.onColorClick(current);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        final ImageView swatch;
        final View selection;

        ColorViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.imvColor);
            selection = itemView.findViewById(R.id.viewSelected);
        }
    }
}
