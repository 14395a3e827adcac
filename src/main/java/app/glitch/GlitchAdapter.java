/*
 * Backs a RecyclerView of effect rows, each showing a preview bitmap and a name from a
 * GlitchSource, with the selected row's name coloured red_main. The adapter keeps no data of its
 * own: count, names, previews and clicks all go through the source. A click highlights a row only
 * after the source calls setSelectedPosition back.
 */
package app.glitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

public class GlitchAdapter extends RecyclerView.Adapter<GlitchAdapter.GlitchViewHolder>{

    public GlitchSource source;

    public Context context;
    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;
    public int previousPosition = -1;

    public GlitchAdapter(GlitchSource source) {
        this.source = source;
    }

    @Override
    public GlitchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for the colour lookups in onBindViewHolder, so binding depends on a holder having
        // been created first.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.item_glitch, parent, false);
        return new GlitchAdapter.GlitchViewHolder(root);
    }

    @Override
    public void onBindViewHolder(GlitchViewHolder holder, final int position) {
        String type = source.nameAt(position);
        // A preview is built on every bind, including the rebinds that selection changes trigger.
        Bitmap previewBitmap = source.loadPreview(type);
        holder.nameText.setText(type);
        int color;
        if (position == selectedPosition) {
            color = ContextCompat.getColor(context, R.color.red_main);
        } else color = ContextCompat.getColor(context, R.color.main_title_text);
        holder.nameText.setTextColor(color);
        holder.previewImage.setImageBitmap(previewBitmap);
    }

    /**
     * Rebinds both the new and the old row so only one stays red. For example, moving from 3 to 5
     * refreshes rows 5 and 3, while setting -1 refreshes only the old row.
     */
    public void setSelectedPosition(int selectedPosition) {
        previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
        if (previousPosition >= 0) {
            notifyItemChanged(previousPosition);
        }
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    public interface GlitchSource {

        Bitmap loadPreview(String type);

        String nameAt(int position);

        void onItemSelected(int position);

        int getCount();
    }


    public class GlitchViewHolder extends RecyclerView.ViewHolder{

        public ImageView previewImage;
        public TextView nameText;

        public GlitchViewHolder(View root) {
            super(root);
            previewImage = root.findViewById(R.id.previewGlitch);
            nameText = root.findViewById(R.id.typeName);
            root.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            // Passes the clicked layout position to the source instead of changing the selection
            // here.
            source.onItemSelected(getLayoutPosition());
        }
    }
}
