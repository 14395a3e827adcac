/*
 * Lets the user paint a colour over a bitmap with a ColorFillView and hands the result back
 * through ColorResultListener. The host must call setSourceBitmap before the view is created,
 * because setupListeners builds the ColorFillView from sourceBitmap. onCreateView binds the views
 * and then wires the listeners. The paint view joins the layout only after the bottom bar's first
 * layout pass, which is also when the default stroke is applied. Colour reaches the view from the
 * horizontal swatch list or from the picker dialog, and stroke width comes from the first seek
 * bar.
 */
package app.colorfill;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import com.flask.colorpicker.ColorPickerView;

import app.editor.adapter.ColorAdapter;
import app.editor.model.ColorItem;
import app.editor.utils.BitmapUtils;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

import java.util.ArrayList;

public class BrushColorFragment extends Fragment {

    public SeekBar strokeSeekBar;
    public SeekBar secondSeekBar;
    public SeekBar thirdSeekBar;

    public RelativeLayout bottomLayout;
    public RelativeLayout rootLayout;

    public TextView strokeValueText;
    public TextView secondValueText;
    public TextView thirdValueText;

    public ImageButton pickerButton;
    public RecyclerView colorRecycler;

    public Bitmap sourceBitmap;
    public ColorFillView brushView;

    public int screenWidth;
    public int screenHeight;

    public int counter = 0;
    public long lastTouchTime = 0;
    public final long delayMillis = 50;

    /**
     * Starting seek bar progress, which gives a starting stroke width of 35 / 2.5 = 14.
     */
    public int defaultStroke = 35;
    public ColorResultListener resultListener;
    public FragmentActivity context;

    public BrushColorFragment() {
    }

    public static BrushColorFragment newInstance() {
        return new BrushColorFragment();
    }

    public SeekBar.OnSeekBarChangeListener strokeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags change the stroke, so the setProgress call made during the first
            // layout pass does not reapply it. For example, progress 50 gives a width of 50 / 2.5
            // = 20 and the label shows 50.
            if (fromUser) {
                // Stroke width is the seek bar value scaled down
                brushView.setStrokeWidth(progress / 2.5f);
                strokeValueText.setText(String.valueOf(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            lastTouchTime = System.currentTimeMillis();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.getProgress();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_border_bitmap, container, false);
        // Held for setupColorList, which passes it to the adapter; it stays null until
        // onCreateView runs.
        context = getActivity();
        // bindViews has to come first, because setupListeners dereferences the seek bars, layouts
        // and picker button that it looks up.
        bindViews(view);
        setupListeners();
        return view;
    }

    public final void bindViews(View view) {
        strokeSeekBar = view.findViewById(R.id.seekBarHardness);
        secondSeekBar = view.findViewById(R.id.seekBarHardness1);
        thirdSeekBar = view.findViewById(R.id.seekBarHardness2);

        bottomLayout = view.findViewById(R.id.llBottom);
        rootLayout = view.findViewById(R.id.rootImage);

        strokeValueText = view.findViewById(R.id.textHardness);
        secondValueText = view.findViewById(R.id.textHardness1);
        thirdValueText = view.findViewById(R.id.textHardness2);

        pickerButton = view.findViewById(R.id.btnPickerColor);
        colorRecycler = view.findViewById(R.id.reColor);

        view.findViewById(R.id.btnNext).setOnClickListener(this::onConfirmClicked);
        view.findViewById(R.id.btnCancel).setOnClickListener(this::onCancelClicked);
    }

    /**
     * Does nothing while no listener is set. Otherwise the ColorFillView's final bitmap goes
     * through BitmapUtils.processBitmap before it is handed to the listener.
     */
    private void onConfirmClicked(View v) {
        if (resultListener != null) {
            Bitmap finalBitmap = BitmapUtils.processBitmap(brushView.getFinalBitmap());
            resultListener.onBitmapConfirmed(finalBitmap);
        }
    }

    /**
     * Reports the edit as finished without saving; cancel() below does the same for callers
     * outside the view.
     */
    private void onCancelClicked(View v) {
        if (resultListener != null) {
            resultListener.onEditFinished(false);
        }
    }

    public void cancel() {
        if (resultListener != null) {
            resultListener.onEditFinished(false);
        }
    }

    public void setupListeners() {
        strokeSeekBar.setOnSeekBarChangeListener(strokeListener);
        secondSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        thirdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Built from whatever sourceBitmap holds at this moment, so setSourceBitmap must already
        // have run; later calls to it do not reach this view.
        brushView = new ColorFillView(getActivity(), sourceBitmap);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // The paint area's size is set and the view attached only once bottomLayout has been laid
        // out.
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so that it runs once, since a second run would
                // add brushView to rootLayout while it already has a parent. The version branch
                // exists because API 16 renamed the removal method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    bottomLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // getDimension returns pixels, so the paint height is the screen height in pixels
                // minus the header height.
                float headerHeight = getResources().getDimension(R.dimen.header_height);
                brushView.setHeightScreen((int) (screenHeight - headerHeight));
                brushView.setWidthScreen(screenWidth);
                rootLayout.addView(brushView);

                // Applied directly because the setProgress call below is not from the user, and
                // strokeListener ignores such changes.
                brushView.setStrokeWidth(defaultStroke / 2.5f);
                strokeSeekBar.setProgress(defaultStroke);
                strokeValueText.setText(String.valueOf(defaultStroke));
            }
        });

        pickerButton.setOnClickListener(this::onPickerButtonClicked);
        setupColorList();
    }

    public final void setupColorList() {
        // Each colour string from list_colors becomes an item, and only the first one is marked
        // selected.
        ArrayList<ColorItem> colorItems = new ArrayList<>();
        for (int i = 0; i < getResources().getStringArray(R.array.list_colors).length; i++) {
            colorItems.add(new ColorItem(getResources().getStringArray(R.array.list_colors)[i], i == 0));
        }
        // Leading entry for the custom colour picker
        colorItems.add(0, new ColorItem("colorPicker", false));

        // Swatch clicks pass the adapter position to selectColor, which indexes this same list,
        // including the picker entry at 0. The adapter's picker callback opens the same dialog as
        // pickerButton.
        ColorAdapter adapter = new ColorAdapter(colorItems, context, position -> selectColor(colorItems, position));
        adapter.setOnPickerClickListener(this::openColorPicker);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager);
        colorRecycler.setAdapter(adapter);
    }

    /**
     * Parses the chosen item's colour string with Color.parseColor and sets it as the fill colour.
     * It does nothing while brushView is null.
     */
    private void selectColor(ArrayList items, int position) {
        if (brushView != null) {
            String colorValue = ((ColorItem) items.get(position)).getColor();
            brushView.setColorFill(Color.parseColor(colorValue));
        }
    }

    private void onPickerButtonClicked(View v) {
        showColorPickerDialog();
    }

    private void openColorPicker() {
        showColorPickerDialog();
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        // Works on a mutable copy, which is then scaled by BitmapUtils.scaleBitmap, so the
        // caller's bitmap itself is not modified.
        Bitmap bitmapCopy = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        this.sourceBitmap = BitmapUtils.scaleBitmap(bitmapCopy, 130, 512, 512);
    }

    public void setResultListener(ColorResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Of the three callbacks, only the one given with the "OK" label does anything: it forwards
     * the chosen colour to onColorPicked, while the other two are empty.
     */
    public final void showColorPickerDialog() {
        f.b.a.j.b_2.q(getContext())
                .o("Color Picker")
                .h(Color.WHITE)
                .p(ColorPickerView.c_2.FLOWER)
                .d(12)
                .m(color -> {
                })
                .n("OK", (dialog, selectedColor, allColors) -> onColorPicked(dialog, selectedColor, allColors))
                .l("Cancel", (dialog, which) -> {
                })
                .c()
                .show();
    }

    /**
     * Only the single selected colour becomes the fill; allColors is not read.
     */
    private void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        if (brushView != null) {
            brushView.setColorFill(selectedColor);
        }
    }

    /**
     * Within this class, onEditFinished is only ever called with false, from both cancel paths,
     * while confirming calls onBitmapConfirmed instead.
     */
    public interface ColorResultListener {

        void onBitmapConfirmed(Bitmap resultBitmap);

        void onEditFinished(boolean saved);
    }
}
