package app.canvas.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.List;

import art.luxury.model.GridViewItem;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/** The gallery chooser's album spinner: one row per album item, showing its name. */
public class SpinnerAlbumAdapter extends ArrayAdapter<GridViewItem> {

    public SpinnerAlbumAdapter(Context context, List<GridViewItem> items, GridView gridView) {
        super(context, R.layout.item_gallery_spinner, items);
    }
}
