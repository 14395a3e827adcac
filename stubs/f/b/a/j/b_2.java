// Stand-in for the colour-picker library's dialog builder (f.b.a.j.b_2, not served): an AlertDialog holding a
// ColorPickerView; OK hands the picked colour to the positive listener.
package f.b.a.j;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;

public class b_2 {
    public interface OnColorSelected {
        void onColorSelected(int color);
    }

    public interface OnPositive {
        void onClick(DialogInterface dialog, int color, Integer[] colors);
    }

    private final Context context;
    private final AlertDialog.Builder builder;
    private int initialColor;
    private int density = 10;
    private OnColorSelected onColorSelected;
    private String positiveText;
    private OnPositive onPositive;

    private b_2(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static b_2 q(Context context) {
        return new b_2(context);
    }

    public b_2 o(String title) {
        builder.setTitle(title);
        return this;
    }

    public b_2 h(int color) {
        initialColor = color;
        return this;
    }

    /**
     * This stub ignores the wheel type, while the library's builder uses it to choose how the
     * picker is drawn.
     */
    public b_2 p(ColorPickerView.c_2 type) {
        return this;
    }

    public b_2 d(int density) {
        this.density = density;
        return this;
    }

    public b_2 m(OnColorSelected listener) {
        onColorSelected = listener;
        return this;
    }

    public b_2 n(String text, OnPositive listener) {
        positiveText = text;
        onPositive = listener;
        return this;
    }

    public b_2 l(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public Dialog c() {
        ColorPickerView picker = new ColorPickerView(context, density, initialColor);
        picker.setOnPick(color -> {
            if (onColorSelected != null) {
                onColorSelected.onColorSelected(color);
            }
        });
        int height = (int) (200 * context.getResources().getDisplayMetrics().density);
        picker.setMinimumHeight(height);
        builder.setView(picker);
        builder.setPositiveButton(positiveText, (dialog, which) -> {
            if (onPositive != null) {
                onPositive.onClick(dialog, picker.getSelectedColor(), new Integer[]{picker.getSelectedColor()});
            }
        });
        return builder.create();
    }
}
