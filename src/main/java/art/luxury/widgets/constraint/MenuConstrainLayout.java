/*
 * Each setter stores one form and then calls refresh, and so does setSelected, so the icon and
 * text colour always follow the current selection state. refresh looks only at direct children and
 * uses the selected or unselected form according to isSelected().
 */
package art.luxury.widgets.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A menu entry (an icon and a text) whose icon and text colour swap to their selected forms on setSelected.
 * Forms that were never set keep what the layout gives.
 */
public class MenuConstrainLayout extends ConstraintLayout {
    /**
     * 0 means unset: refresh leaves ImageViews alone while the chosen resource is 0.
     */
    private int resDrawableImv;
    private int resDrawableSelect;
    /**
     * Boxed so that null can mean unset, since any int, 0 included, is a valid colour.
     */
    private Integer colorText;
    private Integer colorTextSelect;

    public MenuConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResDrawableImv(int res) {
        resDrawableImv = res;
        refresh();
    }

    public void setResDrawableSelect(int res) {
        resDrawableSelect = res;
        refresh();
    }

    public void setColorText(int color) {
        colorText = color;
        refresh();
    }

    public void setColorTextSelect(int color) {
        colorTextSelect = color;
        refresh();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refresh();
    }

    private void refresh() {
        // A selected form still at 0 or null leaves the child with the image or colour it last
        // had, such as the unselected icon.
        int res = isSelected() ? resDrawableSelect : resDrawableImv;
        Integer color = isSelected() ? colorTextSelect : colorText;
        // Only direct children change; an ImageView or TextView nested deeper keeps its look.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView && res != 0) {
                ((ImageView) child).setImageResource(res);
            } else if (child instanceof TextView && color != null) {
                ((TextView) child).setTextColor(color);
            }
        }
    }
}
