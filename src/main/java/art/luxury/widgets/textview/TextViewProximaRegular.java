package art.luxury.widgets.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the ad rows (the Proxima Nova font is not in this build: the default typeface).
 */
public class TextViewProximaRegular extends AppCompatTextView {
    public TextViewProximaRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
