package photo.editor.tools.body;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * What the body tools share: their controls in the activity's tool panel (the top bar and the menu step aside),
 * the point the user places on the photo, the amount bar (0..100), apply and cancel, and the warp of the photo.
 */
public abstract class BodyTool implements SlimBodyActivity.EditTool, ScaleImage.OnImageTouchListener,
        SeekBar.OnSeekBarChangeListener {
    protected final Bitmap source;
    protected final SlimBodyActivity activity;
    protected final ScaleImage scaleImage;
    protected Bitmap result;
    protected float pointX;
    protected float pointY;
    protected int amount;
    private int[] pixels;

    protected BodyTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage scaleImage, int title, int amount) {
        this.source = bitmap;
        this.activity = activity;
        this.scaleImage = scaleImage;
        this.amount = amount;
        pointX = bitmap.getWidth() / 2f;
        pointY = bitmap.getHeight() / 2f;
        ((TextView) activity.findViewById(R.id.txt_slim_body_title)).setText(title);
        activity.findViewById(R.id.ll_editor_skin_draw_erase).setVisibility(View.GONE);
        View apply = activity.findViewById(R.id.mToolApply);
        View cancel = activity.findViewById(R.id.mToolCancel);
        apply.setOnClickListener(v -> saveResult());
        cancel.setOnClickListener(v -> setToolActive(false));
        // the hair-colour screen keeps its one tool open and saves through the share button
        apply.setVisibility(activity.hairColorMode ? View.GONE : View.VISIBLE);
        cancel.setVisibility(activity.hairColorMode ? View.GONE : View.VISIBLE);
        SeekBar seekBar = activity.findViewById(R.id.mToolSeekBar);
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(amount);
        seekBar.setOnSeekBarChangeListener(this);
        activity.findViewById(R.id.mToolPanel).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.containerMenuHome).setVisibility(View.GONE);
        if (!activity.hairColorMode) {
            activity.topUtilsLayout.setVisibility(View.GONE);
        }
        scaleImage.setOnImageTouchListener(this);
        // the tool is open and ready: back may close it
        activity.inputLocked = false;
    }

    /** Makes result from source with the current point and amount. */
    protected abstract void render();

    protected void update() {
        render();
        scaleImage.setImageBitmap(result);
        scaleImage.invalidate();
    }

    /** Hands the result to the activity, which records it as a step and closes the tool. */
    public void saveResult() {
        activity.applyBitmap(result);
    }

    /** Closes the tool, after a step (true) or without one (false). */
    @Override
    public void setToolActive(boolean state) {
        if (activity.hairColorMode) {
            return;
        }
        activity.findViewById(R.id.mToolPanel).setVisibility(View.GONE);
        activity.findViewById(R.id.containerMenuHome).setVisibility(View.VISIBLE);
        activity.topUtilsLayout.setVisibility(View.VISIBLE);
        scaleImage.setOnImageTouchListener(null);
        scaleImage.setMarker(null, false);
        scaleImage.setImageBitmap(activity.workingBitmap);
        activity.inputLocked = false;
        activity.releaseTool();
    }

    @Override
    public void onImageTouch(int action, float x, float y) {
        pointX = x;
        pointY = y;
        update();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        amount = progress;
        update();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** The source's pixels, read once. */
    protected int[] pixels() {
        if (pixels == null) {
            pixels = new int[source.getWidth() * source.getHeight()];
            source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        }
        return pixels;
    }

    /**
     * Warps from into result within radius r of (cx, cy): a pixel there at offset (dx, dy) takes the colour of from
     * at its own place plus (dx * sx - mx, dy * sy - my) * k, where k = 1 - distance² / r² fades to 0 at the rim.
     * sx, sy above 0 slim, below 0 enlarge; (mx, my) pushes the pixels along. Gives the warped pixels.
     */
    protected int[] warp(int[] from, float cx, float cy, float r, float sx, float sy, float mx, float my) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] out = from.clone();
        for (int y = Math.max(0, (int) (cy - r)); y < Math.min(h, cy + r); y++) {
            for (int x = Math.max(0, (int) (cx - r)); x < Math.min(w, cx + r); x++) {
                float dx = x - cx;
                float dy = y - cy;
                float k = 1 - (dx * dx + dy * dy) / (r * r);
                if (k > 0) {
                    out[y * w + x] = sample(from, x + (dx * sx - mx) * k, y + (dy * sy - my) * k);
                }
            }
        }
        if (result == null) {
            result = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        result.setPixels(out, 0, w, 0, 0, w, h);
        scaleImage.setMarker(new RectF(cx - r, cy - r, cx + r, cy + r), true);
        return out;
    }

    /** The colour of pixels at (x, y), blended from its four neighbours. */
    private int sample(int[] from, float x, float y) {
        int w = source.getWidth();
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(source.getHeight() - 1, y));
        int x0 = Math.min((int) x, w - 2);
        int y0 = Math.min((int) y, source.getHeight() - 2);
        float fx = x - x0;
        float fy = y - y0;
        int i = y0 * w + x0;
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            float top = (from[i] >>> shift & 255) * (1 - fx) + (from[i + 1] >>> shift & 255) * fx;
            float bottom = (from[i + w] >>> shift & 255) * (1 - fx) + (from[i + w + 1] >>> shift & 255) * fx;
            color |= Math.round(top * (1 - fy) + bottom * fy) << shift;
        }
        return color;
    }
}
