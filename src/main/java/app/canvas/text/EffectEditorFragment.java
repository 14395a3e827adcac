/*
 * Runs a blur editor with three modes, chosen by tabs, and each tab has its own panel of sliders
 * that set parameters on a full-size BlurEffectView placed above a 156 dp bottom bar. onCreateView
 * finds the views, wires the listeners, builds the blur view from sourceBitmap, starts the preview
 * thumbnails and applies the default slider values, in that order, so setSourceBitmap must be
 * called before the view is created. All sliders share one throttle timestamp, so live changes
 * reach the blur view at most once every 250 ms, and the final value is always pushed when the
 * slider is released. Results leave through the EraseCallback or through the host activity's
 * eraser.
 */
package app.canvas.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.feature.cut.BlurEffectView;

import com.makeramen.roundedimageview.RoundedImageView;

import app.erase.ui.EraseFragment;
import app.core.util.MatrixUtils;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

public class EffectEditorFragment extends Fragment {
    public RelativeLayout container;
    public BlurEffectView blurView;

    public SeekBar blurFocalSeekBar;
    public SeekBar fadeFocalSeekBar;
    public SeekBar sizeFocalSeekBar;
    public SeekBar hardnessSeekBar;
    public SeekBar motionSeekBar;
    public SeekBar motionFadeSeekBar;
    public SeekBar motionAngleSeekBar;
    public SeekBar radialSeekBar;
    public SeekBar radialFadeSeekBar;

    public RoundedImageView focalImage;
    public RoundedImageView motionImage;
    public RoundedImageView radiusImage;

    public RoundedImageView focalMask;
    public RoundedImageView motionMask;
    public RoundedImageView radialMask;

    public LinearLayout focalOptions;
    public LinearLayout motionOptions;
    public LinearLayout radialOptions;

    public ImageButton backButton;
    public ImageButton saveButton;
    public ImageButton eraserButton;

    /**
     * Receives the outcome: onApply gets the blurred bitmap on save, and onClose(true) is called
     * on back. It must be set through setEffectListener before either button is tapped.
     */
    public EraseFragment.EraseCallback effectListener;
    /**
     * Input image for the editor; it must be set before onCreateView, because setupBlurView and
     * loadPreviews read its size.
     */
    public Bitmap sourceBitmap;

    /**
     * Created in onCreateView on the calling thread, so preview work posted to it runs on that
     * thread after onCreateView returns.
     */
    public Handler handler;

    public TextView focalDistanceText;
    public TextView sizeText;
    public TextView hardnessText;
    public TextView fadeText;
    public TextView motionText;
    public TextView motionAngleText;
    public TextView motionFadeText;
    public TextView radialText;
    public TextView radialFadeText;

    /**
     * Time of the last slider value pushed to the blur view; every slider listener reads and
     * writes this one field.
     */
    public long lastUpdateTime = 0;
    /**
     * Minimum gap between live pushes: a change 100 ms after the last push only updates the label,
     * while one 300 ms after is also applied.
     */
    public final long minUpdateIntervalMs = 250;

    /**
     * Passes the source and the current blurred bitmap to the host's eraser under the tag effect;
     * the cast requires the host activity to be a FrameEditorActivity, otherwise a
     * ClassCastException is thrown.
     */
    private void applyEffect(View view) {
        ((FrameEditorActivity) getActivity()).openEraser("effect", sourceBitmap, blurView.getBitmap());
    }

    private void onBackClick(View view) {
        confirmEffect();
    }

    private void onSaveClick(View view) {
        effectListener.onApply(blurView.getBitmap());
    }

    /**
     * Tapping the focal tab toggles its panel: a hidden panel is shown after the others are
     * closed, and a shown one is closed, leaving no panel open. Either way the blur view switches
     * to mode 0 and only the focal mask stays visible.
     */
    private void onFocalClick(View view) {
        hideMaskViews();
        if (focalOptions.getVisibility() == View.INVISIBLE) {
            hideOptions();
            focalOptions.setVisibility(View.VISIBLE);
        } else {
            hideOptions();
        }
        blurView.setModeView(0);
        focalMask.setVisibility(View.VISIBLE);
    }

    /**
     * Same toggle as the focal tab, applied to the radial panel and mode 2.
     */
    private void onRadialClick(View view) {
        hideMaskViews();
        if (radialOptions.getVisibility() == View.INVISIBLE) {
            hideOptions();
            radialOptions.setVisibility(View.VISIBLE);
        } else {
            hideOptions();
        }
        blurView.setModeView(2);
        radialMask.setVisibility(View.VISIBLE);
    }

    /**
     * Same toggle for the motion panel, selecting mode 1.
     */
    private void onMotionClick(View view) {
        hideMaskViews();
        if (motionOptions.getVisibility() == View.INVISIBLE) {
            hideOptions();
            motionOptions.setVisibility(View.VISIBLE);
        } else {
            hideOptions();
        }
        motionMask.setVisibility(View.VISIBLE);
        blurView.setModeView(1);
    }

    public static EffectEditorFragment newInstance() {
        return new EffectEditorFragment();
    }

    /**
     * Builds the editing view at the source bitmap's own size and fits it to the area left above
     * the bottom bar. Example: on a 1080 x 2340 screen at density 3, 156 dp is 468 px, so the
     * matrix from MatrixUtils is built for a 1080 x 1872 box.
     */
    public final void setupBlurView() {
        this.blurView = new BlurEffectView(getContext(), this.sourceBitmap, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());

        int bottomBarHeightDp = 156;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        float bottomBarHeightPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                bottomBarHeightDp,
                getResources().getDisplayMetrics()
        );
        int heightCanvas = (int) (screenHeight - bottomBarHeightPx);
        int widthCanvas = getResources().getDisplayMetrics().widthPixels;

        Matrix matrix = MatrixUtils.createMatrix(this.sourceBitmap, widthCanvas, heightCanvas);
        this.blurView.setMatrixSetup(matrix);
        this.container.addView(this.blurView);
    }

    /**
     * Hides all three slider panels; callers then show at most one of them.
     */
    public final void hideOptions() {
        focalOptions.setVisibility(View.INVISIBLE);
        motionOptions.setVisibility(View.INVISIBLE);
        radialOptions.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes the editor through onClose(true); effectListener must already be set.
     */
    public void confirmEffect() {
        this.effectListener.onClose(true);
    }

    /**
     * Registers the handlers for the buttons, tabs and sliders. The slider listeners share one
     * pattern: the label always shows the raw progress, and a live change is pushed only when more
     * than 250 ms have passed since the last push (in most listeners, only when the user made it).
     * Starting a drag resets the timer, so the first 250 ms of a drag push nothing, and releasing
     * always pushes the final value.
     */
    public final void setupListeners() {
        // Button click listeners
        eraserButton.setOnClickListener(this::applyEffect);
        backButton.setOnClickListener(this::onBackClick);
        saveButton.setOnClickListener(this::onSaveClick);
        focalImage.setOnClickListener(this::onFocalClick);
        radiusImage.setOnClickListener(this::onRadialClick);
        motionImage.setOnClickListener(this::onMotionClick);

        // Seekbar listeners
        fadeFocalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fadeText.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                // Example: a drag that starts at t = 1000 ms updates only the label at 1100, then
                // pushes at 1300, and 1300 becomes the new reference.
                if (currentTime - lastUpdateTime > minUpdateIntervalMs) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        // Fade maps progress onto 0 to 255, so 70 gives 178.5.
                        blurView.setFadeFocal(scaleProgress(progress, 0.0f, 255.0f));
                    }
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setFadeFocal(scaleProgress(progress, 0.0f, 255.0f));
                fadeText.setText(progress + "");
            }
        });

        radialFadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radialFadeText.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > minUpdateIntervalMs) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        // The radial fade feeds the same setFadeFocal as the focal fade slider, so
                        // both panels write one fade value in the blur view.
                        blurView.setFadeFocal(scaleProgress(progress, 0.0f, 255.0f));
                    }
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setFadeFocal(scaleProgress(progress, 0.0f, 255.0f));
                radialFadeText.setText(progress + "");
            }
        });

        sizeFocalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeText.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > minUpdateIntervalMs) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        // Size maps onto 1 to 300: progress 25 gives 1 + 299 * 25 / 100 = 75.75,
                        // and progress 0 still gives 1.
                        blurView.setSizeFocal(scaleProgress(progress, 1.0f, 300.0f));
                    }
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setSizeFocal(scaleProgress(progress, 1.0f, 300.0f));
                sizeText.setText(progress + "");
            }
        });

        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hardnessText.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > minUpdateIntervalMs) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        // Hardness maps one to one onto 0 to 100.
                        blurView.setHardness(scaleProgress(progress, 0.0f, 100.0f));
                    }
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setHardness(scaleProgress(progress, 0.0f, 100.0f));
                hardnessText.setText(progress + "");
            }
        });

        blurFocalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                focalDistanceText.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > minUpdateIntervalMs) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        // Focal blur maps onto 0 to 0.002, so 25 gives 0.0005.
                        blurView.setBlurFocal(scaleProgress(progress, 0.0f, 0.002f));
                    }
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setBlurFocal(scaleProgress(progress, 0.0f, 0.002f));
                focalDistanceText.setText(progress + "");
            }
        });

        motionFadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                motionFadeText.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > minUpdateIntervalMs) {
                    lastUpdateTime = currentTime;
                    // This listener has no fromUser check, so it also pushes changes set from code
                    // whenever they pass the throttle.
                    blurView.setFadeFocal(scaleProgress(progress, 0.0f, 255.0f));
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Motion fade writes the same fade value as the focal and radial fade sliders.
                blurView.setFadeFocal(scaleProgress(progress, 0.0f, 255.0f));
                motionFadeText.setText(progress + "");
            }
        });

        motionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                motionText.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > minUpdateIntervalMs) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        // Motion blur receives both the progress as a fraction of 0 to 1 (25 gives
                        // 0.25) and the raw progress itself.
                        blurView.setMotionBlur(scaleProgressToRange(progress, 0.0f, 1.0f), progress);
                    }
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setMotionBlur(scaleProgressToRange(progress, 0.0f, 1.0f), progress);
                motionText.setText(progress + "");
            }
        });

        radialSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radialText.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > minUpdateIntervalMs) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        // Radial strength maps onto 0 to 0.1, so 50 gives 0.05.
                        blurView.setValueBlurRadius(scaleProgress(progress, 0.0f, 0.1f));
                    }
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setValueBlurRadius(scaleProgress(progress, 0.0f, 0.1f));
                radialText.setText(progress + "");
            }
        });

        setupMotionAngleSeekBar();
    }

    public final void setupMotionAngleSeekBar() {
        this.motionAngleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                motionAngleText.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > minUpdateIntervalMs) {
                    lastUpdateTime = currentTime;
                    if (fromUser) {
                        // The upper bound of the angle is half the blur view's current
                        // getDistanceMotion value, read again at every push. The same progress can
                        // therefore give a different angle after that distance changes.
                        blurView.setAngleMotion(scaleProgress(progress, 0.0f, blurView.getDistanceMotion()/2.0f));
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setAngleMotion(scaleProgress(progress, 0.0f, blurView.getDistanceMotion()/2.0f));
                motionAngleText.setText(progress + "");
            }
        });
    }

    /**
     * Renders one thumbnail per mode from a quarter-size copy of the source, and places each
     * result in the matching tab image. The work is posted to the handler, so it runs after
     * onCreateView returns; the focal mask is shown right away as the selected tab.
     */
    public final void loadPreviews() {
        handler.post(new Runnable() {
            public void run() {
                // Integer division sets the size: 1200 x 800 becomes 300 x 200, and a side under 4
                // px gives 0.
                Bitmap bitmap = Bitmap.createScaledBitmap(
                        EffectEditorFragment.this.sourceBitmap,
                        EffectEditorFragment.this.sourceBitmap.getWidth()/4,
                        EffectEditorFragment.this.sourceBitmap.getHeight()/4,
                        false
                );

                // One preview view with an identity matrix is reused for all three modes, each set
                // at progress 50 and invalidated before its bitmap is read.
                BlurEffectView blurEffectView = new BlurEffectView(EffectEditorFragment.this.getContext(), bitmap, bitmap.getWidth(), bitmap.getHeight());
                blurEffectView.setMatrixSetup(new Matrix());
                blurEffectView.setModeView(0);
                blurEffectView.setBlurFocal(EffectEditorFragment.this.scaleProgress(50, 0.0f, 0.002f));
                blurEffectView.invalidate();
                EffectEditorFragment.this.focalImage.setImageBitmap(blurEffectView.getBitmap());

                blurEffectView.setModeView(1);
                blurEffectView.setMotionBlur(EffectEditorFragment.this.scaleProgressToRange(50, 0.0f, 1.0f), 50);
                blurEffectView.invalidate();
                EffectEditorFragment.this.motionImage.setImageBitmap(blurEffectView.getBitmap());

                blurEffectView.setModeView(2);
                blurEffectView.setValueBlurRadius(EffectEditorFragment.this.scaleProgress(50, 0.0f, 0.1f));
                blurEffectView.invalidate();
                EffectEditorFragment.this.radiusImage.setImageBitmap(blurEffectView.getBitmap());
            }
        });

        // Marks the focal tab as selected at startup.
        hideMaskViews();
        this.focalMask.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all three tab masks; callers then show the one for the chosen mode.
     */
    public final void hideMaskViews() {
        this.focalMask.setVisibility(View.INVISIBLE);
        this.radialMask.setVisibility(View.INVISIBLE);
        this.motionMask.setVisibility(View.INVISIBLE);
    }

    /**
     * Passes the input through createScaledBitmap at its own width and height with filtering off,
     * and keeps the result; it must be called before the view is created.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = Bitmap.createScaledBitmap(
                bitmap,
                bitmap.getWidth(),
                bitmap.getHeight(),
                false
        );
    }

    /**
     * Sets the starting value of every slider and label, and must run after setupBlurView.
     * setProgress reports fromUser as false, so the listeners that check it do not push, and most
     * values are therefore also sent to the blur view directly. The motion fade and radial fade
     * sliders only get their positions and labels here, and the fade pushed last is the focal fade
     * of 70, which is 178.5.
     */
    public final void applyDefaultValues() {
        motionSeekBar.setProgress(25);
        blurView.setMotionBlur(scaleProgressToRange(25, 0.0f, 1.0f), 25);
        motionText.setText("25");

        motionFadeSeekBar.setProgress(70);
        motionFadeText.setText("70");

        motionAngleSeekBar.setProgress(0);
        // The angle starts at 0, which scales to 0 whatever the motion distance is.
        blurView.setAngleMotion(scaleProgress(0, 0.0f, blurView.getDistanceMotion()/2.0f));
        motionAngleText.setText("0");

        radialSeekBar.setProgress(50);
        blurView.setValueBlurRadius(scaleProgress(50, 0.0f, 0.1f));
        radialText.setText("50");

        radialFadeSeekBar.setProgress(70);
        radialFadeText.setText("70");

        blurFocalSeekBar.setProgress(25);
        blurView.setBlurFocal(scaleProgress(25, 0.0f, 0.002f));
        focalDistanceText.setText("25");

        fadeFocalSeekBar.setProgress(70);
        blurView.setFadeFocal(scaleProgress(70, 0.0f, 255.0f));
        fadeText.setText("70");

        sizeFocalSeekBar.setProgress(25);
        blurView.setSizeFocal(scaleProgress(25, 1.0f, 300.0f));
        sizeText.setText("25");

        hardnessSeekBar.setProgress(25);
        blurView.setHardness(scaleProgress(25, 0.0f, 100.0f));
        hardnessText.setText("25");
    }

    public void setEffectListener(EraseFragment.EraseCallback listener) {
        this.effectListener = listener;
    }

    /**
     * Finds every view, then sets up in a fixed order: the listeners, then the blur view that
     * applyDefaultValues needs, then the previews and the defaults. The container argument must
     * not be null, because its context inflates the layout; it shadows the field, so
     * this.container is used for the RelativeLayout found by id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.effect_fragment, container, false);

        // Initialize views
        this.container = view.findViewById(R.id.layout);
        blurFocalSeekBar = view.findViewById(R.id.DistanceFocal);
        fadeFocalSeekBar = view.findViewById(R.id.fadeFocal);
        sizeFocalSeekBar = view.findViewById(R.id.sizeFocal);
        hardnessSeekBar = view.findViewById(R.id.hardnessFocal);

        motionSeekBar = view.findViewById(R.id.seekBarMotion);
        motionFadeSeekBar = view.findViewById(R.id.seekBarMotionFade);
        motionAngleSeekBar = view.findViewById(R.id.seekBarMotionAngle);

        radialSeekBar = view.findViewById(R.id.seekBarRadial);
        radialFadeSeekBar = view.findViewById(R.id.fadeRadial);

        focalImage = view.findViewById(R.id.imvFocal);
        motionImage = view.findViewById(R.id.imvMotion);
        radiusImage = view.findViewById(R.id.imvRadius);

        focalMask = view.findViewById(R.id.maskFocal);
        motionMask = view.findViewById(R.id.maskMotion);
        radialMask = view.findViewById(R.id.maskRadial);

        focalOptions = view.findViewById(R.id.optionFocal);
        motionOptions = view.findViewById(R.id.optionMotion);
        radialOptions = view.findViewById(R.id.optionRadial);

        focalDistanceText = view.findViewById(R.id.textValueDistanceFocal);
        sizeText = view.findViewById(R.id.textValuesizeFocal);
        hardnessText = view.findViewById(R.id.textValuehardnessFocal);
        fadeText = view.findViewById(R.id.textValueFade);

        motionText = view.findViewById(R.id.textValueseekBarMotion);
        motionAngleText = view.findViewById(R.id.textValueseekBarMotionAngle);
        motionFadeText = view.findViewById(R.id.textValueseekBarMotionFade);

        radialText = view.findViewById(R.id.textValueseekBarRadial);
        radialFadeText = view.findViewById(R.id.textValuefadeRadial);

        backButton = view.findViewById(R.id.btnBack);
        saveButton = view.findViewById(R.id.btnSave);
        eraserButton = view.findViewById(R.id.btnEraser);
        handler = new Handler();

        // Setup
        setupListeners();
        setupBlurView();
        loadPreviews();
        applyDefaultValues();

        return view;
    }

    /**
     * Linear map from progress to min..max, with 100 as full scale: min + (max - min) * progress /
     * 100. Progress outside 0 to 100 is not clamped and extrapolates past the bounds.
     */
    public float scaleProgress(int progress, float min, float max) {
        float range = max - min;
        return min + (range * progress) / 100f;
    }

    /**
     * Computes the same linear map as scaleProgress, so 25 over 0 to 1 gives 0.25.
     */
    public float scaleProgressToRange(int progress, float min, float max) {
        return min + (progress * (max - min)) / 100f;
    }
}
