/*
 * A preview view. The setters store show, size and hardness and invalidate the view. onDraw draws
 * one white circle at the view's centre from those three values, and draws nothing when hidden or
 * when size is not positive.
 */
package art.luxury.widgets.customview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the brush in its middle while shown: a circle of the brush size whose edge softens as the hardness drops.
 */
public class CircleSizePaint extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean show;
    private int size;
    private int hardness;

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!show || size <= 0) {
            return;
        }
        // size is in dp and is a diameter: at density 2, size 40 gives a radius of 40 * 2 / 2 = 40
        // px.
        float radius = size * getResources().getDisplayMetrics().density / 2f;
        // The blur grows as hardness falls: radius 40 with hardness 75 gives 40 * 25 / 100 = 10
        // px, and hardness 100 gives 0.
        float soft = radius * (100 - hardness) / 100f;
        // A soft value of 0 or less sets no mask filter, which gives a sharp edge.
        paint.setMaskFilter(soft > 0 ? new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL) : null);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
