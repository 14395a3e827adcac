/*
 * Reuses ItemAdapter's binding for watermark items, then hides each row's imvEditText view, so
 * rows look like the parent's rows without that view.
 */
package app.watermark;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.adapter.ItemAdapter;
import app.core.feature.sticker.FrameItem;

import java.util.List;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

public class WatermarkAdapter extends ItemAdapter {
    public WatermarkAdapter(List<FrameItem> items, Context context, int type) {
        super(items, context, type);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Hide the EditText view for watermark items
        RelativeLayout imvEditText = holder.itemView.findViewById(R.id.imvEditText);
        // GONE rather than INVISIBLE, so the hidden view takes no space in the row.
        imvEditText.setVisibility(View.GONE);
    }
}
