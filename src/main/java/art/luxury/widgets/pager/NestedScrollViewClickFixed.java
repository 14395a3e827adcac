/*
 * Wraps NestedScrollView so that a flag can stop it from intercepting or handling touches. It also
 * adapts the scroll listener so callers receive this subclass type instead of the base view.
 */
package art.luxury.widgets.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView whose scrolling can be turned off (touches then go to its children) and whose scroll
 * listener is handed this view.
 */
public class NestedScrollViewClickFixed extends NestedScrollView {
    private boolean scrollingEnabled = true;

    public interface OnScrollChangeListener {
        void onScrollChange(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public NestedScrollViewClickFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect from the next touch event; the current scroll position stays as it is.
     */
    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        // The cast selects the NestedScrollView listener overload; the lambda ignores its view
        // argument and passes this instead.
        super.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                listener.onScrollChange(this, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while disabled lets the children receive the whole gesture.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled the touch is reported as not handled, so it goes back up to the parent.
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
