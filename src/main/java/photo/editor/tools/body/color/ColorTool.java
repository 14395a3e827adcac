package photo.editor.tools.body.color;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;
import photo.editor.tools.body.BodyTool;

/**
 * Paints the chosen colour over the skin (or the hair) with a brush that keeps the photo's shading; erase paints the
 * photo back. The bar sets the strength of the next strokes.
 */
public class ColorTool extends BodyTool implements View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Canvas canvas;
    private Bitmap colored;
    private final Bitmap uncolored;
    private Bitmap strokeBase;
    private boolean erase;

    public ColorTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage scaleImage) {
        super(bitmap, activity, scaleImage, R.string.skin_color, 70);
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(result);
        uncolored = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 20f);
        activity.findViewById(R.id.ll_editor_skin_draw_erase).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.mDraw).setOnClickListener(v -> erase = false);
        activity.findViewById(R.id.mErase).setOnClickListener(v -> erase = true);
        int own = activity.hairColorMode ? R.id.rlt_slim_hair_color_transparent : R.id.rlt_slim_skin_color_transparent;
        for (int row : new int[]{R.id.rlt_slim_skin_color_transparent, R.id.rlt_slim_hair_color_transparent}) {
            ViewGroup swatches = activity.findViewById(row);
            for (int i = 0; i < swatches.getChildCount(); i++) {
                swatches.getChildAt(i).setOnClickListener(this);
            }
        }
        onClick(((ViewGroup) activity.findViewById(own)).getChildAt(0));
        update();
    }

    /** Picks the swatch's colour: the photo recoloured with it, each pixel keeping its luminance as far as it can. */
    @Override
    public void onClick(View swatch) {
        int color = ((ColorDrawable) swatch.getBackground()).getColor();
        float luma = Math.max(1, luma(color));
        // no channel may pass 255, so that the hue stays the colour's
        float most = 255f / Math.max(1, Math.max(Color.red(color), Math.max(Color.green(color), Color.blue(color))));
        int[] pixels = pixels().clone();
        for (int i = 0; i < pixels.length; i++) {
            float k = Math.min(most, luma(pixels[i]) / luma);
            pixels[i] = Color.argb(Color.alpha(pixels[i]), Math.round(Color.red(color) * k),
                    Math.round(Color.green(color) * k), Math.round(Color.blue(color) * k));
        }
        colored = Bitmap.createBitmap(pixels, source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        erase = false;
    }

    private static float luma(int color) {
        return 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
    }

    @Override
    public void onImageTouch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            path.reset();
            path.moveTo(x, y);
            render();
            strokeBase = result.copy(Bitmap.Config.ARGB_8888, false);
        }
        path.lineTo(x, y);
        paint.setShader(new BitmapShader(erase ? uncolored : colored, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAlpha(erase ? 255 : 55 + amount * 2);
        canvas.drawBitmap(strokeBase, 0, 0, null);
        canvas.drawPath(path, paint);
        scaleImage.invalidate();
    }

    /**
     * Strokes draw straight into result. On the hair-colour screen result is the activity's working photo, which the
     * screen shows and a save writes; undo and redo put another in its place, and the next stroke follows it.
     */
    @Override
    protected void render() {
        if (activity.hairColorMode && result != activity.workingBitmap) {
            result = activity.workingBitmap;
            canvas = new Canvas(result);
        }
    }

    /** On the hair-colour screen the strokes are on the working photo already: only the step is recorded. */
    @Override
    public void saveResult() {
        if (activity.hairColorMode) {
            activity.saveCurrentBitmap();
        } else {
            super.saveResult();
        }
    }
}
