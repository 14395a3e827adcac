/*
 * An AppCompatEditText that adds no behaviour; its one constructor is the two-argument form that
 * layout inflation calls.
 */
package art.luxury.widgets.collage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The text sticker screen's input field. */
public class TextStickerEditText extends AppCompatEditText {
    public TextStickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
