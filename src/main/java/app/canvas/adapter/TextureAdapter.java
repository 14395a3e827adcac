/*
 * Shows one thumbnail per drawable, each built the first time its row binds. The photo's centre
 * square is scaled to the thumb size, the drawable's cached thumbnail is drawn over it at half
 * opacity, and the result is kept in thumbs. updateBitmap swaps the photo and empties that cache,
 * so every thumbnail is rebuilt. A tap selects the row only when FilterResources.unlocked is set
 * or the row is at most freeCount, but the tap always reaches the OnSelectListener.
 */
package app.canvas.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.canvas.filter.FilterResources;
import app.canvas.filter.FilterStore;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * Thumbnails of each drawable over the photo. A tap on a free item (or any item once unlocked) selects it;
 * every tap goes to the OnSelectListener, which opens the premium prompt for a locked one.
 */
public class TextureAdapter extends RecyclerView.Adapter<FilterListAdapter.Holder> {
    public interface OnSelectListener {
        void onSelect(int position);
    }

    public interface OnAlphaChangeListener {
        void onAlphaChanged(int progress);
    }

    /** Items up to this position are free. */
    public final int freeCount;
    private Bitmap source;
    /**
     * Drawable resource ids; thumbs has one slot per entry.
     */
    private final int[] drawables;
    private final OnSelectListener selectListener;
    private OnAlphaChangeListener alphaListener;
    /**
     * color and selectedColor are colour resource ids, resolved through ContextCompat.getColor at
     * bind time.
     */
    private final int color;
    private final int selectedColor;
    private final BitmapFactory.Options thumbOptions;
    private final Context context;
    private Bitmap[] thumbs;
    /**
     * Defaults to 0, so the first row starts highlighted.
     */
    private int selectedPosition;

    public TextureAdapter(Bitmap source, int[] drawables, OnSelectListener selectListener, int color, int selectedColor,
                          int maxSize, BitmapFactory.Options thumbOptions, Context context, int freeCount) {
        this.source = source;
        this.drawables = drawables;
        this.selectListener = selectListener;
        this.color = color;
        this.selectedColor = selectedColor;
        this.thumbOptions = thumbOptions;
        this.context = context;
        this.freeCount = freeCount;
        thumbs = new Bitmap[drawables.length];
    }

    public void setOnAlphaChangeListener(OnAlphaChangeListener listener) {
        alphaListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void updateBitmap(Bitmap bitmap) {
        source = bitmap;
        thumbs = new Bitmap[drawables.length];
        // Rebinds every row, so each row rebuilds its thumbnail from the new photo.
        notifyDataSetChanged();
    }

    static ImageView thumbView(Context context) {
        // Makes a square ImageView sized by the thumb_save_size dimension. The 4-pixel padding
        // lets the background colour show as a frame, which is how this adapter and
        // FilterListAdapter mark the selected row.
        int size = context.getResources().getDimensionPixelSize(R.dimen.thumb_save_size);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(4, 4, 4, 4);
        return view;
    }

    @NonNull
    @Override
    public FilterListAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterListAdapter.Holder(thumbView(context));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterListAdapter.Holder holder, int position) {
        // Fills the cache lazily, so rows scrolled back into view reuse their bitmap instead of
        // compositing again.
        if (thumbs[position] == null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.thumb_save_size);
            Bitmap thumb = FilterStore.thumbnail(source, size);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // 128 of 255 is about half opacity, and the drawable is stretched over the whole
            // square.
            paint.setAlpha(128);
            new Canvas(thumb).drawBitmap(FilterResources.thumbnail(context.getResources(), drawables[position],
                    thumbOptions), null, new Rect(0, 0, size, size), paint);
            thumbs[position] = thumb;
        }
        holder.image.setImageBitmap(thumbs[position]);
        holder.image.setBackgroundColor(ContextCompat.getColor(context,
                position == selectedPosition ? selectedColor : color));
        holder.image.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            // Example: with freeCount 10, rows 0 to 10 can be selected while locked but row 11
            // cannot; every tap still calls onSelect.
            if (FilterResources.unlocked || index <= freeCount) {
                setSelectedPosition(index);
                if (alphaListener != null) {
                    alphaListener.onAlphaChanged(index);
                }
            }
            selectListener.onSelect(index);
        });
    }

    @Override
    public int getItemCount() {
        return drawables.length;
    }
}
