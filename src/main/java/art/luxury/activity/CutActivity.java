/*
 * Loads the image from a private app file, keeps an editable copy as the layer, and lets touch
 * strokes in CutView rebuild that layer from the undo snapshot taken when the stroke began. Each
 * change goes through refresh, which derives the shown bitmap and invalidates the view, so done
 * saves the faded result rather than the raw layer. Undo and redo hold whole bitmaps: a new stroke
 * pushes a copy and empties redo. The fragments set size, hardness, tool and blur level through
 * the listener methods, and the toolbar gets its history state once attachView hands it over.
 */
package art.luxury.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.feature.sticker.EraserHistory;
import app.cut.BlurFragment;
import app.cut.EraserActionListener;
import app.cut.EraserFragment;
import app.cut.EraserToolbar;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;

/**
 * Refines a cut-out layer read from the private file tmp191119: erase and redraw strokes with the brush size and
 * hardness, zoom and pan, undo and redo, and an edge blur. Shows the layer over the file of the optional extra
 * "background_path", or else over a faint copy of the layer as it came. Done writes the layer back to tmp191119 and
 * returns RESULT_OK; close returns RESULT_CANCELED.
 */
public class CutActivity extends AppCompatActivity implements EraserFragment.EraserListener, EraserActionListener,
        BlurFragment.BlurListener {
    /**
     * FrameEditorActivity writes the layer to this name before starting the activity and reads it
     * back on RESULT_OK.
     */
    public static final String FILE = "tmp191119";

    /**
     * Stays as decoded; it supplies the pixels for the redraw tool and the faint backdrop.
     */
    Bitmap original;
    /**
     * Is replaced by another bitmap, not redrawn, on undo and redo, so the stacks can hold the old
     * bitmaps themselves.
     */
    Bitmap layer;
    /**
     * Is the layer itself when blurLevel is 0, otherwise a separate faded copy.
     */
    Bitmap shown;
    Bitmap background;
    CutView cutView;
    EraserToolbar toolbar;
    /**
     * When true, brushPaint receives original so the stroke restores its pixels; when false it
     * receives null.
     */
    boolean redraw;
    /**
     * When false, touches pan and zoom the view instead of drawing.
     */
    boolean toolsEnabled = true;
    boolean showBrush;
    /**
     * Is in view pixels; applyStroke divides it by the zoom so the brush covers the same area on
     * screen at any zoom.
     */
    int size = 40;
    int hardness = 80;
    int blurLevel = 10;
    /**
     * Each entry is the layer before one stroke; the top is also the base that the stroke in
     * progress is redrawn from.
     */
    final ArrayDeque<Bitmap> undo = new ArrayDeque<>();
    final ArrayDeque<Bitmap> redo = new ArrayDeque<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        try {
            // A missing file throws and undecodable data returns null; both leave original null,
            // and the activity finishes.
            original = BitmapFactory.decodeStream(openFileInput(FILE));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (original == null) {
            finish();
            return;
        }
        // A mutable copy is needed because a Canvas draws onto it in applyStroke.
        layer = original.copy(Bitmap.Config.ARGB_8888, true);
        String backgroundPath = getIntent().getStringExtra("background_path");
        if (backgroundPath != null) {
            // A path that fails to decode leaves background null, and onDraw then falls back to
            // the faint original.
            background = BitmapFactory.decodeFile(backgroundPath);
        }
        // The view must exist before refresh runs, because refresh invalidates it.
        cutView = new CutView(this);
        ((FrameLayout) findViewById(R.id.cut_canvas)).addView(cutView);
        refresh();

        EraserFragment eraser = EraserFragment.newInstance(size, hardness);
        eraser.setListener(this);
        eraser.setCallback(this);
        BlurFragment blur = new BlurFragment();
        blur.setListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.cut_eraser_panel, eraser)
                .add(R.id.cut_blur_panel, blur).commit();

        findViewById(R.id.cut_close).setOnClickListener(v -> finish());
        findViewById(R.id.cut_done).setOnClickListener(v -> done());
        ((CompoundButton) findViewById(R.id.cut_toggle)).setOnCheckedChangeListener((button, checked) ->
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        new Intent("toggle-broadcastintent").putExtra("isToggle", checked)));
    }

    private void done() {
        try (FileOutputStream out = openFileOutput(FILE, MODE_PRIVATE)) {
            // Saves shown, so the edge fade is part of the file; PNG keeps the alpha.
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /** Redraws layer from base with the stroke: erase clears the brushed pixels, redraw brings back the original's. */
    void applyStroke(Bitmap base, Path stroke, float scale) {
        // The layer is cleared and rebuilt from base on every event, so the whole path is drawn
        // once over the pre-stroke snapshot and overlapping segments don't build up paint.
        Canvas canvas = new Canvas(layer);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawPath(stroke,
                EraserHistory.brushPaint(Math.max(1, size / scale), hardness, redraw ? original : null));
        refresh();
    }

    /** What is shown and saved: the layer, its edge faded inwards by the blur level. */
    void refresh() {
        shown = layer;
        if (blurLevel > 0) {
            Bitmap mask = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
            Paint blur = new Paint();
            blur.setMaskFilter(new BlurMaskFilter(blurLevel, BlurMaskFilter.Blur.NORMAL));
            // Blurring the alpha-only copy of the layer spreads its edge; pixels just inside the
            // edge end up below full alpha in the mask.
            new Canvas(mask).drawBitmap(layer.extractAlpha(), 0, 0, blur);
            shown = layer.copy(Bitmap.Config.ARGB_8888, true);
            Paint in = new Paint();
            in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // DST_IN scales each pixel of the copy by the mask's alpha, so the interior stays
            // opaque and the edge fades inwards.
            new Canvas(shown).drawBitmap(mask, 0, 0, in);
        }
        cutView.invalidate();
    }

    void updateHistory() {
        if (toolbar != null) {
            toolbar.setUndoEnabled(!undo.isEmpty());
            toolbar.setRedoEnabled(!redo.isEmpty());
        }
    }

    @Override
    public void onUndo() {
        if (!undo.isEmpty()) {
            // Pushing the reference is enough: the next stroke empties redo before it draws onto
            // the layer.
            redo.push(layer);
            layer = undo.pop();
            refresh();
            updateHistory();
        }
    }

    @Override
    public void onRedo() {
        if (!redo.isEmpty()) {
            undo.push(layer);
            layer = redo.pop();
            refresh();
            updateHistory();
        }
    }

    @Override
    public void onBlurChanged(int level) {
        // A level of 0 turns the fade off, and shown is then the layer itself.
        blurLevel = level;
        refresh();
    }

    @Override
    public void setSize(int size) {
        this.size = size;
        // The preview circle stays visible until onSizeReleased.
        showBrush = true;
        cutView.invalidate();
    }

    @Override
    public void setHardness(int hardness) {
        // Takes effect from the next stroke event.
        this.hardness = hardness;
    }

    @Override
    public void selectEraserTool() {
        redraw = false;
    }

    @Override
    public void selectRedrawTool() {
        redraw = true;
    }

    @Override
    public void setToolsEnabled(boolean enable) {
        toolsEnabled = enable;
        if (enable) {
            updateHistory();
        }
    }

    @Override
    public void onSizeReleased() {
        showBrush = false;
        cutView.invalidate();
    }

    @Override
    public void onHardnessReleased() {
        showBrush = false;
        cutView.invalidate();
    }

    @Override
    public void attachView(EraserToolbar view) {
        // The toolbar can arrive after strokes have been made, so its buttons are brought in line
        // with the stacks at once.
        toolbar = view;
        updateHistory();
    }

    /** Shows the layer fitted into the view; brushes it, or with the tools off, pans and pinch-zooms it. */
    class CutView extends View {
        /**
         * Maps bitmap coordinates to view coordinates; every change to it must be followed by
         * inverting it into inverse, which maps touches back.
         */
        final Matrix matrix = new Matrix();
        final Matrix inverse = new Matrix();
        final Path stroke = new Path();
        final Paint faint = new Paint();
        final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        final EraserHistory.PinchZoom pinchZoom = new EraserHistory.PinchZoom();

        CutView(Context context) {
            super(context);
            faint.setAlpha(70);
            outline.setStyle(Paint.Style.STROKE);
            outline.setColor(Color.WHITE);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Fits the whole layer centred with its aspect kept, which also discards any pan or
            // zoom.
            matrix.setRectToRect(new RectF(0, 0, layer.getWidth(), layer.getHeight()), new RectF(0, 0, w, h),
                    Matrix.ScaleToFit.CENTER);
            matrix.invert(inverse);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.concat(matrix);
            if (background != null) {
                // The background is stretched over the layer's bounds so it lines up under the
                // layer.
                canvas.drawBitmap(background, null, new RectF(0, 0, layer.getWidth(), layer.getHeight()), null);
            } else {
                // Draws at alpha 70 of 255, faintly, as a guide to what has been cut away.
                canvas.drawBitmap(original, 0, 0, faint);
            }
            canvas.drawBitmap(shown, 0, 0, null);
            canvas.restore();
            if (showBrush) {
                // Drawn in view pixels with diameter size, the same width a stroke covers on
                // screen.
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, outline);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!toolsEnabled) {
                // Pinch-zoom changes the matrix in place, so the inverse is recomputed straight
                // after.
                pinchZoom.onTouchEvent(event, matrix);
                matrix.invert(inverse);
                invalidate();
                return true;
            }
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Snapshots the layer before the stroke changes it; the redo stack is emptied
                    // because the stroke starts a new branch of history.
                    undo.push(layer.copy(Bitmap.Config.ARGB_8888, true));
                    redo.clear();
                    updateHistory();
                    stroke.reset();
                    stroke.moveTo(point[0], point[1]);
                    stroke.lineTo(point[0], point[1]);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    stroke.lineTo(point[0], point[1]);
                    break;
                default:
                    // Other actions are consumed without redrawing.
                    return true;
            }
            // The snapshot from the down event is the base; mapRadius(1) gives view pixels per
            // bitmap pixel, the scale used to size the brush.
            applyStroke(undo.peek(), stroke, matrix.mapRadius(1));
            return true;
        }
    }
}
