/*
 * Binds each ToolMenuItem to a row with an icon and a name, and draws the selected icon only for
 * the position held in selected. A tap stores the holder's current position, rebinds every row so
 * only that row shows its selected icon, and then tells the listener. release clears the selection
 * and rebinds in the same way.
 */
package photo.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;
import photo.editor.model.ToolMenuItem;

/**
 * The body editor's tool menu: a tap selects a tool and reports its position.
 */
public class ToolMenuAdapter extends RecyclerView.Adapter<ToolMenuAdapter.ViewHolder> {
    public interface ToolSelectionListener {
        void onToolSelected(int toolId);
    }

    private final List<ToolMenuItem> items;
    private final Context context;
    private ToolSelectionListener listener;
    /**
     * -1 matches no position, so every row shows its normal icon.
     */
    private int selected = -1;

    public ToolMenuAdapter(List<ToolMenuItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setToolSelectionListener(ToolSelectionListener listener) {
        this.listener = listener;
    }

    /** Clears the selection once the tool has closed. */
    public void release() {
        selected = -1;
        // Rebinds every row because the previously selected position is not kept.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, not the parent's.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tool_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ToolMenuItem item = items.get(position);
        holder.icon.setImageResource(position == selected ? item.getSelectedIcon() : item.getIcon());
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at tap time, not the bound one, which can be out of date after
            // items move; while a layout is pending this can be -1, which again means no
            // selection.
            selected = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (listener != null) {
                // The position is what the listener receives as the tool id.
                listener.onToolSelected(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        /**
         * Finds both views once per holder so that binding does no lookups.
         */
        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.imgToolIcon);
            name = view.findViewById(R.id.txtToolName);
        }
    }
}
