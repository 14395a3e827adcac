/*
 * Shows a GlitchView that applies a chosen effect to the source bitmap, a horizontal list of
 * effect previews and an intensity slider. onCreateView builds the GlitchSource first, because
 * initViews hands it to the adapter. It then finds the views, sizes and adds the effect view, and
 * wires the buttons and the slider. A list tap maps the row's name to a GlitchView mode, the none
 * button clears it, save hands the rendered bitmap to the EraseCallback and back closes it.
 * setSourceBitmap must be called before the view is created.
 */
package app.glitch;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.erase.ui.EraseFragment;
import app.core.util.ImageUtils;
import app.core.util.MatrixUtils;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

public class GlitchFragment extends Fragment {

    /**
     * Each index has a fixed mode number in the lookups below, and ADAPTER_EFFECT_NAMES decides
     * which names appear in the list.
     */
    public static final String[] EFFECT_NAMES = new String[] {
            "RGB",
            "RB",
            "GB",
            "RG",
            "Negative",
            "Swirl",
            "Pixel",
            "Emboss",
            "Sepia",
            "Bulge",
            "Cross",
            "Glitch",
            "Neon",
            "Droste",
            "Scanline",
            "RedPaper",
            "Colortint",
            "TV VHS",
    };
    /**
     * Omits Cross and Droste, so list positions differ from EFFECT_NAMES indexes and modes are
     * always found by name, not by position.
     */
    public static final String[] ADAPTER_EFFECT_NAMES = new String[] {
            "RGB",
            "RB",
            "GB",
            "RG",
            "Negative",
            "Swirl",
            "Pixel",
            "Emboss",
            "Sepia",
            "Bulge",
            "Glitch",
            "Neon",
            "Scanline",
            "RedPaper",
            "Colortint",
            "TV VHS",
    };

    public GlitchAdapter adapter;

    public Bitmap sourceBitmap;
    public Bitmap thumbnail;
    /**
     * The slider listener never writes back to this field, so every list selection resets the
     * slider to this stored value.
     */
    public int intensity = 15;
    public SeekBar intensitySeekBar;
    public GlitchView effectView;
    public int viewWidth;
    public int viewHeight;
    public LinearLayout contentLayout;
    public RecyclerView effectList;
    public GlitchAdapter.GlitchSource source;
    public EraseFragment.EraseCallback resultListener;
    public ImageView backButton, saveButton, noneButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_glitch, container, false);
        createSource();
        initViews(root);
        bindListeners();
        return root;
    }

    public final void setupEffectView() {
        effectView = new GlitchView(getContext(), sourceBitmap);
        effectView.setSetUpMatrix(MatrixUtils.createSetUpMatrix(sourceBitmap, viewWidth, viewHeight));
        effectView.setTranslateValues(intensity);
        contentLayout.addView(effectView);
    }

    public final void setupList(RecyclerView recyclerView, GlitchAdapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Highlights row 0 only, without going through onItemSelected, so no mode is set on
        // effectView here; effectView is not created until after this call.
        adapter.setSelectedPosition(0);
    }

    public final float dpToPx(float dp) {
        // For dp units applyDimension multiplies by the display density, so 180dp at density 3.0
        // is 540px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public final void createSource() {
        source = new GlitchAdapter.GlitchSource() {

            @Override
            public Bitmap loadPreview(String type) {
                Bitmap bitmap;
                // Each preview renders a temporary GlitchView on the thumbnail at strength 10,
                // whatever the slider shows.
                GlitchView view = new GlitchView(getContext(), thumbnail);
                view.setTranslateValues(10);
                // Indexes 0 to 6 map to the same mode number and indexes from 7 map to index plus
                // 2, so Emboss is 9 and TV VHS is 19; null comes back only for names outside
                // EFFECT_NAMES.
                if (type.equals(EFFECT_NAMES[0])) view.setMode(0);
                else if (type.equals(EFFECT_NAMES[1])) view.setMode(1);
                else if (type.equals(EFFECT_NAMES[2])) view.setMode(2);
                else if (type.equals(EFFECT_NAMES[3])) view.setMode(3);
                else if (type.equals(EFFECT_NAMES[4])) view.setMode(4);
                else if (type.equals(EFFECT_NAMES[5])) view.setMode(5);
                else if (type.equals(EFFECT_NAMES[6])) view.setMode(6);
                else if (type.equals(EFFECT_NAMES[7])) view.setMode(9);
                else if (type.equals(EFFECT_NAMES[8])) view.setMode(10);
                else if (type.equals(EFFECT_NAMES[9])) view.setMode(11);
                else if (type.equals(EFFECT_NAMES[10])) view.setMode(12);
                else if (type.equals(EFFECT_NAMES[11])) view.setMode(13);
                else if (type.equals(EFFECT_NAMES[12])) view.setMode(14);
                else if (type.equals(EFFECT_NAMES[13])) view.setMode(15);
                else if (type.equals(EFFECT_NAMES[14])) view.setMode(16);
                else if (type.equals(EFFECT_NAMES[15])) view.setMode(17);
                else if (type.equals(EFFECT_NAMES[16])) view.setMode(18);
                else if (type.equals(EFFECT_NAMES[17])) view.setMode(19);
                else return null;
                bitmap = view.getPreview();
                return bitmap;
            }

            @Override
            public void onItemSelected(int position) {
                adapter.setSelectedPosition(position);
                // setProgress may fire the slider listener, and the explicit setTranslateValues
                // applies the stored intensity even when the progress was already at that value.
                intensitySeekBar.setProgress(intensity);
                effectView.setTranslateValues(intensity);
                // Position indexes the shorter list: position 10 is Glitch, which is
                // EFFECT_NAMES[11], so the mode is 13.
                String type = ADAPTER_EFFECT_NAMES[position];
                if (type.equals(EFFECT_NAMES[0])) effectView.setMode(0);
                else if (type.equals(EFFECT_NAMES[1])) effectView.setMode(1);
                else if (type.equals(EFFECT_NAMES[2])) effectView.setMode(2);
                else if (type.equals(EFFECT_NAMES[3])) effectView.setMode(3);
                else if (type.equals(EFFECT_NAMES[4])) effectView.setMode(4);
                else if (type.equals(EFFECT_NAMES[5])) {
                    // Swirl overrides the strength with 52 on both the slider and the view before
                    // the mode switch.
                    intensitySeekBar.setProgress(52);
                    effectView.setTranslateValues(52);
                    effectView.setMode(5);
                }
                else if (type.equals(EFFECT_NAMES[6])) effectView.setMode(6);
                else if (type.equals(EFFECT_NAMES[7])) effectView.setMode(9);
                else if (type.equals(EFFECT_NAMES[8])) effectView.setMode(10);
                else if (type.equals(EFFECT_NAMES[9])) effectView.setMode(11);
                else if (type.equals(EFFECT_NAMES[10])) effectView.setMode(12);
                else if (type.equals(EFFECT_NAMES[11])) effectView.setMode(13);
                else if (type.equals(EFFECT_NAMES[12])) effectView.setMode(14);
                else if (type.equals(EFFECT_NAMES[13])) effectView.setMode(15);
                else if (type.equals(EFFECT_NAMES[14])) effectView.setMode(16);
                else if (type.equals(EFFECT_NAMES[15])) effectView.setMode(17);
                else if (type.equals(EFFECT_NAMES[16])) effectView.setMode(18);
                else if (type.equals(EFFECT_NAMES[17])) effectView.setMode(19);

                // Negative is the only effect that hides the slider, and any other pick shows it
                // again.
                if (type.equals(EFFECT_NAMES[4])) intensitySeekBar.setVisibility(View.GONE);
                else intensitySeekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public String nameAt(int position) {
                return ADAPTER_EFFECT_NAMES[position];
            }

            @Override
            public int getCount() {
                return ADAPTER_EFFECT_NAMES.length;
            }
        };
    }

    public final void bindListeners() {
        noneButton.setOnClickListener(this::onNoneClick);
        backButton.setOnClickListener(this::onBackClick);
        saveButton.setOnClickListener(this::onSaveClick);
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change goes straight to the view, including programmatic ones.
                effectView.setTranslateValues(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public final void initViews(View view) {
        backButton = view.findViewById(R.id.btnBack_glitch);
        saveButton = view.findViewById(R.id.btnSave_glitch);
        noneButton = view.findViewById(R.id.imvNone);
        effectList = view.findViewById(R.id.rcyGlitch);
        intensitySeekBar = view.findViewById(R.id.seekbarGlitch);
        contentLayout = view.findViewById(R.id.contentGlitch);

        adapter = new GlitchAdapter(source);
        viewWidth = getResources().getDisplayMetrics().widthPixels;
        // For example, a screen 2340px tall at density 3.0 leaves 2340 - 540 = 1800 for the effect
        // view.
        viewHeight = (int)(getResources().getDisplayMetrics().heightPixels - dpToPx(180));
        // Set before bindListeners attaches the slider listener, so this does not reach
        // effectView, which does not exist yet.
        intensitySeekBar.setProgress(intensity);
        setupList(effectList, adapter);
        setupEffectView();
    }

    private void onNoneClick(View view) {
        // -1 clears both the effect and the highlight; setSelectedPosition(-1) refreshes only the
        // row highlighted before.
        effectView.setMode(-1);
        adapter.setSelectedPosition(-1);
    }

    private void onBackClick(View view) {
        cancelEdit();
    }

    private void onSaveClick(View view) {
        if (resultListener != null) {
            // Without a callback the save tap does nothing.
            resultListener.onApply(effectView.getResultBitmap());
        }
    }

    public void cancelEdit() {
        resultListener.onClose(false);
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        // Derived once here and used by every list preview in place of the full bitmap.
        thumbnail = ImageUtils.resize(sourceBitmap, 100, 100);
    }

    public void setResultListener(EraseFragment.EraseCallback resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the effect view built in setupEffectView.
        effectView.release();
    }
}
