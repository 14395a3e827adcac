/*
 * Shows topic names as a row of toggleable cells, with one selected flag per topic in an array
 * sized when the adapter is built. Each tap flips the tapped flag and rebinds that cell so its
 * look redraws. It then rebuilds the full list of selected topics in row order and reports it.
 * Clearing the last selection reports onAllSelected instead.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * The shop's row of topics. A tap selects or deselects a topic; with none selected the listener hears
 * onAllSelected, else the selected topics in row order.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    private final Context context;
    private final List<String> topics;
    private final TopicListener listener;
    /**
     * Parallel to topics by index; its length is fixed at construction.
     */
    private final boolean[] selected;

    public interface TopicListener {
        void onAllSelected();

        void onTopicsSelected(ArrayList<String> selectedTags, int selectedPos);
    }

    public TopicAdapter(Context context, List<String> topics, TopicListener listener) {
        this.context = context;
        this.topics = topics;
        this.listener = listener;
        this.selected = new boolean[topics.size()];
    }

    /**
     * Returns -1 when the topic is not in the list, as List.indexOf does.
     */
    public int getTopicPosition(String topic) {
        return topics.indexOf(topic);
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        holder.name.setText(topics.get(position));
        // The cell's look follows its selected state, which is set again on every bind because
        // views are recycled.
        holder.itemView.setSelected(selected[position]);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            selected[pos] = !selected[pos];
            notifyItemChanged(pos);
            // Example: with topics [A, B, C] and B on, tapping C reports [B, C] and position 2.
            // Tapping B and then C leaves nothing selected and calls onAllSelected.
            ArrayList<String> tags = new ArrayList<>();
            for (int i = 0; i < topics.size(); i++) {
                if (selected[i]) {
                    tags.add(topics.get(i));
                }
            }
            if (tags.isEmpty()) {
                listener.onAllSelected();
            } else {
                listener.onTopicsSelected(tags, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        /** Covers a topic that cannot be chosen. */
        public final View overlay;

        public TopicViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_topic);
            overlay = itemView.findViewById(R.id.view_topic_overlay);
        }
    }
}
