/*
 * Places a user photo as movable stickers over a decorative overlay frame and renders the result.
 * The host passes the photo with setSourceBitmap. When the view is created, the first bitmap from
 * the assets folder "overlay" becomes the fitted background in a PhotoCanvasView, and the photo
 * becomes a StickerItem on top of it. A horizontal list swaps the background, seek bars change the
 * selected sticker's opacity and blur, and the eraser panel lays an EraserHistory over the
 * selected sticker until it is confirmed or cancelled. selectedSticker is the state shared by the
 * seek bars, the adjust and eraser menus and the sticker listener, and saveResult draws each
 * sticker into the background bitmap's own pixel coordinates before handing it to the host
 * listener.
 */
package app.core.feature.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.widgets.constraint.MenuConstrainLayout;
import art.luxury.widgets.customview.CircleSizePaint;

import app.core.adapter.FrameAdapter;
import app.core.base.BaseFragment;
import app.core.feature.host.EditorHost;
import app.core.feature.sticker.EraserHistory;
import app.core.feature.sticker.FrameItem;
import app.core.feature.sticker.StickerItem;
import app.core.util.MatrixUtils;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class OverlayView extends BaseFragment {
    public List<FrameItem> frameItems = new ArrayList<>();
    public LinearLayout mainLayout ;
    public LinearLayout adjustPanel ;
    public RelativeLayout backgroundPanel ;
    public RelativeLayout stickerContainer ;
    public ImageButton backButton ;
    public ImageButton saveButton ;
    public SeekBar opacitySeekBar ;
    public SeekBar blurSeekBar ;
    /**
     * Created by setBackgroundImage; setSourceImage and saveResult both dereference it, so they
     * rely on that call having run first.
     */
    public PhotoCanvasView photoCanvas ;
    /**
     * Set by the sticker listener and by selectSticker, cleared by onStickerRemoved; the opacity
     * and blur seek bars act on it and do nothing while it is null.
     */
    public StickerItem selectedSticker ;
    /** Whether back navigation goes to the hosting FrameEditorActivity instead of the host listener */
    public boolean returnToActivity;

    public FrameAdapter frameAdapter;
    public MenuConstrainLayout backgroundMenu;
    public MenuConstrainLayout photoMenu;
    public MenuConstrainLayout adjustMenu;
    public MenuConstrainLayout eraserMenu;
    /**
     * Starts as the photo given to setSourceBitmap; setBackgroundImage copies that photo into a
     * sticker and then stores the background here, so afterwards it holds the bitmap that
     * saveResult draws onto.
     */
    public Bitmap sourceBitmap;

    /**
     * Attached to each sticker created in addStickerView; it reports selection, deletion and
     * duplication back to this fragment.
     */
    public StickerItem.StickerListener stickerListener;
    /**
     * Decoded on the first addStickerView call and then shared by every later sticker.
     */
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public RecyclerView backgroundList;
    /**
     * Display size in pixels, filled in onViewCreated and used to fit the background; it must be
     * set before setupFrameList runs.
     */
    public int screenWidth;
    public int screenHeight;

    //view eraser
    public SeekBar eraserSizeSeekBar;
    public SeekBar eraserHardnessSeekBar;
    /**
     * Exists only after startEraser; the undo, redo and mode handlers wired in initViewEraser call
     * into it.
     */
    public EraserHistory eraserView;
    public RelativeLayout eraserPanel;
    public ImageButton undoButton, redoButton, eraserBackButton, btnDoneEraser;
    public ImageButton eraserCutButton, redrawCutButton, zoomCutButton;
    public LinearLayout eraserLayout,redrawLayout,zoomLayout;
    public CircleSizePaint circleSizePaint;
    public EditorHost.OverlayFrameHostListener hostListener;
    @Override
    public int getLayoutId() {
        return R.layout.overlay_fragment;
    }

    @Override
    public void onFragmentStart() {
    }

    @Override
    public void onFragmentStop() {

    }

    @Override
    public void onViewCreated(View rootView) {
        // Eraser controls are bound and frameItems is filled from assets first, so setupFrameList
        // at the end can build its adapter from a complete list.
        initViewEraser(rootView);
        loadOverlayFrames();
        backgroundPanel = rootView.findViewById(R.id.llExtendsBackground);
        backButton = rootView.findViewById(R.id.btnBack);
        saveButton = rootView.findViewById(R.id.btnSave);
        mainLayout = rootView.findViewById(R.id.layout);
        adjustPanel = rootView.findViewById(R.id.llExtendsAdjust);
        stickerContainer = rootView.findViewById(R.id.llStickerContainer);

        backgroundMenu = rootView.findViewById(R.id.llBackground);
        photoMenu = rootView.findViewById(R.id.llPhoto);
        adjustMenu = rootView.findViewById(R.id.llAdjust);
        eraserMenu = rootView.findViewById(R.id.llEraser);
        backgroundMenu.setResDrawableImv(R.drawable.ic_background_overlay);
        backgroundMenu.setResDrawableSelect(R.drawable.ic_background_select_overlay);
        backgroundMenu.setColorText(ContextCompat.getColor(getActivity(), R.color.main_title_text));
        backgroundMenu.setColorTextSelect(ContextCompat.getColor(getActivity(), R.color.red_main));
        backgroundMenu.setSelected(true);
        adjustMenu.setResDrawableImv(R.drawable.ic_adjust_overlay);
        adjustMenu.setResDrawableSelect(R.drawable.ic_adjust_select_overlay);
        adjustMenu.setColorText(ContextCompat.getColor(getActivity(), R.color.main_title_text));
        adjustMenu.setColorTextSelect(ContextCompat.getColor(getActivity(), R.color.red_main));

        opacitySeekBar = rootView.findViewById(R.id.sbOpacity);
        blurSeekBar = rootView.findViewById(R.id.sbBlur);
        eraserPanel = rootView.findViewById(R.id.ll_sticker_edit_eraser);
        eraserSizeSeekBar = rootView.findViewById(R.id.seekbar_size_cut);
        eraserHardnessSeekBar = rootView.findViewById(R.id.seekbar_hardness_cut);
        circleSizePaint = rootView.findViewById(R.id.circleSize);
        // The size preview stays hidden until one of the eraser seek bars is touched.
        circleSizePaint.setShow(false);
        backgroundList = rootView.findViewById(R.id.reBackground);

        backButton.setOnClickListener(v -> onBackClicked(v));
        saveButton.setOnClickListener(v -> onSaveClicked(v));
        eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The preview circle and the eraser receive the same progress value, so the
                // preview matches the brush that will be used.
                circleSizePaint.setSize(progress);
                eraserView.setSizeEraser(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The circle is resynced from the eraser's current values before it is shown, so
                // it starts from the eraser's state rather than the circle's previous one.
                circleSizePaint.setShow(true);
                circleSizePaint.setSize(eraserView.getSizeEraser());
                circleSizePaint.setHardness(eraserView.getHardness());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        });
        eraserHardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                circleSizePaint.setHardness(progress);
                eraserView.setHardnessEraser(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(true);
                circleSizePaint.setSize(eraserView.getSizeEraser());
                circleSizePaint.setHardness(eraserView.getHardness());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        });


        // Set before the listener is attached, so this default reaches no sticker; through
        // mapProgress, 39 would give 255 * 39 / 100 = 99.45, cast to 99.
        opacitySeekBar.setProgress(39); // Default opacity
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedSticker != null) {
                    // Progress 0–100 is scaled to an alpha of 0–255, e.g. 50 gives 127.5,
                    // truncated to 127.
                    selectedSticker.setBitmapAlpha((int) mapProgress(progress, 0, 255));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Also set before its listener exists, so no sticker is changed by this default.
        blurSeekBar.setProgress(50); // Default blur
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedSticker != null) {
                    selectedSticker.setSizeBlur(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        backgroundMenu.setOnClickListener(v -> onBackgroundMenuClicked(v));
        photoMenu.setOnClickListener(v -> onPhotoMenuClicked(v));
        adjustMenu.setOnClickListener(v -> onAdjustMenuClicked(v));
        eraserMenu.setOnClickListener(v -> onEraserMenuClicked(v));

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Must be built before setupFrameList, because setBackgroundImage calls addStickerView,
        // which attaches this listener to the photo sticker.
        stickerListener = new StickerItem.StickerListener() {
            @Override
            public void onStickerSelected(StickerItem stickerItem) {
                selectedSticker = stickerItem;
            }

            @Override
            public void onStickerDeleted(StickerItem stickerItem) {
                onStickerRemoved(stickerItem);
            }

            @Override
            public void onStickerDuplicated(Bitmap image, Matrix matrix) {
                addStickerView(image, matrix);
            }
        };

        //init background
        setupFrameList();
    }
    /**
     * Update UI for sticker removal
     */
    public void onStickerRemoved(StickerItem stickerItem) {
        // Clear the selection and hide the adjust panel if the removed sticker was selected
        if (selectedSticker != null && selectedSticker.equals(stickerItem)) {
            selectedSticker = null;
            // The adjust panel closes only when the removed sticker was the selected one and the
            // panel is showing.
            if (adjustPanel.getVisibility() == View.VISIBLE) {
                adjustPanel.setVisibility(View.INVISIBLE);
                adjustMenu.setSelected(false);
            }
        }
    }

    /**
     * Serves both the initial photo (null matrix) and duplicates reported by the sticker listener;
     * the sticker is added, selected and fitted before any duplicate matrix is applied.
     */
    public void addStickerView(Bitmap image, Matrix matrix) {
        // Create sticker
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_delete);
        }
        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_zoom);
        }
        // A copy (a non-null matrix) keeps the opacity of the sticker it is made from, the selected one.
        int alpha = selectedSticker != null ? selectedSticker.getBitmapAlpha() : 100;
        // The alpha above has to be read before this view is selected, since selectSticker resets
        // alpha to 100 and makes the new view the selected one.
        StickerItem view = new StickerItem(getContext(), image, null, deleteIcon, zoomIcon, "", null);

        view.setStickerViewEditModeListener(stickerListener);
        view.touchEnabled = true;
        view.setup();
        // Blur 50 matches the blur seek bar's default position.
        view.setSizeBlur(50);
        stickerContainer.addView(view);
        // setStickerSelected clears every StickerItem in the container, including the one just
        // added, and then marks this one.
        setStickerSelected(view);
        selectSticker(view);
        // A non-null matrix is shifted 100 px to the right and replaces the fit matrix that
        // selectSticker set. This changes the caller's Matrix object.
        if (matrix != null) {
            matrix.postTranslate(100f, 0f);
            view.setMatix(matrix);
            view.setBitmapAlpha(alpha);
        }
    }

    public void setStickerSelected(StickerItem stickerItem) {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View view = stickerContainer.getChildAt(i);
                // Child views that are not StickerItem instances are left untouched.
                if (view != null && view instanceof StickerItem) {
                    ((StickerItem) view).setViewSelected(false);
                }
            }
        }
        stickerItem.setViewSelected(true);
    }

    public final void selectSticker(StickerItem stickerItem) {
        // The sticker is first fitted to the full display size in pixels, not to the background's
        // shorter area.
        Matrix matrix = MatrixUtils.createFitMatrix(stickerItem.getSavedStickerBitmap(),
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        float[] mappedPoints = new float[2];
        // The bitmap centre is mapped through the fit matrix to find where it lands on screen, and
        // that point becomes the pivot for the shrink below.
        mappedPoints[0] = stickerItem.getSavedStickerBitmap().getWidth() / 2.0f;
        mappedPoints[1] = stickerItem.getSavedStickerBitmap().getHeight() / 2.0f;
        matrix.mapPoints(mappedPoints);
        // The sticker ends at 40% of its fitted size, centred where the fitted bitmap was centred;
        // e.g. a fit width of 1080 px becomes 432 px.
        matrix.postScale(0.4f, 0.4f, mappedPoints[0], mappedPoints[1]);
        stickerItem.setMatix(matrix);
        // An alpha of 100 sits close to what the opacity bar gives at its default of 39 (99).
        stickerItem.setBitmapAlpha(100);
        stickerItem.setViewSelected(true);
        selectedSticker = stickerItem;
    }

    private void onBackClicked(View v) {
        handleBack();
    }
    private void onSaveClicked(View v) {
        saveResult();
    }
    private void onBackgroundMenuClicked(View v) {
        toggleBackgroundPanel();
    }
    private void onPhotoMenuClicked(View v) {
        // The request code is only passed on to the hosting activity's pickPhoto.
        launchActivity(8228);
    }
    private void onAdjustMenuClicked(View v) {
        if (selectedSticker == null) {
            Toast.makeText(context,
                    getString(R.string.choose_sticker_confirm),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The background menu is deselected here; toggleAdjustPanel itself hides the
            // background panel.
            backgroundMenu.setSelected(false);
            toggleAdjustPanel();
        }
    }
    private void onEraserMenuClicked(View v) {
        if (selectedSticker == null) {
            Toast.makeText(context,
                    getString(R.string.choose_sticker_confirm),
                    Toast.LENGTH_SHORT).show();
        } else {
            startEraser();
        }
    }



    /** Asks the hosting FrameEditorActivity to pick a photo with the given request code */
    public final void launchActivity(int requestCode){
        // Does nothing when getActivity() returns null.
        FrameEditorActivity editorAct = (FrameEditorActivity) getActivity();
        if (editorAct != null) {
            editorAct.pickPhoto(requestCode);
        }
    }

    public final void startEraser() {
        // Touch is turned off so gestures reach the eraser overlay instead of moving the sticker.
        selectedSticker.touchEnabled = false;
        eraserView = new EraserHistory(getActivity(),selectedSticker);
        // The sticker's alpha is copied to the eraser so confirmEraser can restore it after the
        // sticker is hidden below.
        eraserView.setBitmapAlpha(selectedSticker.getBitmapAlpha());
        // The undo and redo buttons follow the eraser's history, being enabled or disabled as it
        // reports.
        eraserView.setUndoRedoStageChangeListener(new EraserHistory.UndoRedoListener() {
            @Override
            public void onRedoEnabled() {
                redoButton.setEnabled(true);
            }

            @Override
            public void onRedoDisabled() {
                redoButton.setEnabled(false);
            }

            @Override
            public void onUndoEnabled() {
                undoButton.setEnabled(true);
            }

            @Override
            public void onUndoDisabled() {
                undoButton.setEnabled(false);
            }
        });
        initPanels();
        // The sticker is made fully transparent while the eraser overlay draws it, and
        // confirmEraser restores the saved alpha.
        selectedSticker.setBitmapAlpha(0);
        stickerContainer.addView(eraserView);
        // setProgress fires the seek bar listeners, which write the same values back into the
        // eraser and the preview circle; the circle stays hidden because only a touch shows it.
        eraserSizeSeekBar.setProgress(eraserView.getSizeEraser());
        eraserHardnessSeekBar.setProgress(eraserView.getHardness());
        eraserPanel.setVisibility(View.VISIBLE);
    }

    /** Hides the adjust panel and the background panel */
    public final void initPanels() {
        // GONE rather than INVISIBLE; both toggles below test only for VISIBLE, so either hidden
        // state flips to visible on the next toggle.
        adjustPanel.setVisibility(View.GONE);
        backgroundPanel.setVisibility(View.GONE);
    }

    /** Toggles the background panel and closes the adjust panel */
    public final void toggleBackgroundPanel() {
        adjustMenu.setSelected(false);
        adjustPanel.setVisibility(View.INVISIBLE);

        // The panel's visibility is the only record of whether it is open, and the menu's selected
        // state is kept in step with it.
        if (backgroundPanel.getVisibility() == View.VISIBLE) {
            backgroundPanel.setVisibility(View.INVISIBLE);
            backgroundMenu.setSelected(false);
        } else {
            backgroundPanel.setVisibility(View.VISIBLE);
            backgroundMenu.setSelected(true);
        }
    }

    public final void toggleAdjustPanel() {
        backgroundPanel.setVisibility(View.INVISIBLE);

        if (adjustPanel.getVisibility() == View.VISIBLE) {
            adjustPanel.setVisibility(View.INVISIBLE);
            adjustMenu.setSelected(false);
        } else {
            adjustPanel.setVisibility(View.VISIBLE);
            adjustMenu.setSelected(true);
        }
    }



    public float mapProgress(int progress, float minValue, float maxValue) {
        // A linear map of 0–100 onto [minValue, maxValue]; e.g. 25 on 0–255 gives 63.75.
        return (maxValue - minValue) * progress / 100.0f + minValue;
    }

    /**
     * A plain view that draws one bitmap through a replaceable matrix; its matrix is what
     * saveResult reads to undo the screen fit.
     */
    public class PhotoCanvasView extends View {
        public Bitmap bitmap;
        public android.graphics.Matrix matrix;

        public PhotoCanvasView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            this.matrix = new android.graphics.Matrix();
        }

        public void setSrcBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // postInvalidate schedules a redraw and may be called off the UI thread.
            postInvalidate();
        }

        public void setCanvasMatrix(android.graphics.Matrix matrix) {
            this.matrix = matrix;
            postInvalidate();
        }

        public void getMatrixValues(float[] matrixValues) {
            // Fills the caller's array, which must have at least 9 slots, with the matrix values
            // in the order indexed by the Matrix.M* constants.
            matrix.getValues(matrixValues);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap != null) {
                // Drawn with a null paint, so the background has no alpha or filtering of its own;
                // a null bitmap draws nothing.
                canvas.drawBitmap(bitmap, matrix, null);
            }
        }
    }

    public final void setupFrameList() {
        frameAdapter = new FrameAdapter(
                frameItems,
                getActivity(),
                false,
                R.layout.item_frame_02);

        frameAdapter.setOnItemClickListener((frameItem, index) -> applyFrameItem(frameItem, index));
        backgroundList.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL,
                false));
        backgroundList.setAdapter(frameAdapter);
        // The first frame becomes the starting background; with no overlay assets no background is
        // set, and the photo is not turned into a sticker.
        if (frameItems!=null){
            if (frameItems.size()>0){
                // try-with-resources closes the asset stream even when decoding fails.
                try (InputStream frameStream = getActivity().getAssets().open(frameItems.get(0).getAssetPath())) {
                    Bitmap bitmapBackground=BitmapFactory.decodeStream(frameStream);
                    setBackgroundImage(bitmapBackground);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void applyFrameItem(FrameItem item, int position) {
        frameAdapter.setSelectedPosition(position);
        // Unlike setupFrameList, this path goes through setSourceImage, so it swaps the bitmap in
        // the existing canvas and adds no sticker.
        try (InputStream frameStream = getActivity().getAssets().open(item.getAssetPath())) {
            Bitmap bitmapBackground=BitmapFactory.decodeStream(frameStream);
            setSourceImage(bitmapBackground);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void setBackgroundImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The previous source image becomes a sticker on top of the new background
        Bitmap src= Bitmap.createBitmap(sourceBitmap);
        addStickerView(src,null);
        sourceBitmap = bitmap;
        // A new PhotoCanvasView is created and added to mainLayout on each call.
        photoCanvas = new PhotoCanvasView(getContext(), bitmap);
        // The fit area is the screen height minus 106 dp; e.g. at density 2.0, 106 dp is 212 px,
        // so a 1920 px screen leaves 1708 px.
        Matrix canvasMatrix = MatrixUtils.createFitMatrix(
                bitmap,
                screenWidth,
                (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106f,
                        getResources().getDisplayMetrics())));
        photoCanvas.setCanvasMatrix(canvasMatrix);
        mainLayout.addView(photoCanvas);
    }

    public final boolean hasStickerListener() {
        return stickerListener != null;
    }

    public final void initViewEraser(View view) {
        undoButton = view.findViewById(R.id.btn_eraser_undo);
        redoButton = view.findViewById(R.id.btn_eraser_redo);
        eraserBackButton = view.findViewById(R.id.btnBackEraser);
        btnDoneEraser = view.findViewById(R.id.btn_eraser_sticker_done);
        eraserLayout=view.findViewById(R.id.layout_eraser);
        redrawLayout=view.findViewById(R.id.layout_redraw);
        zoomLayout=view.findViewById(R.id.layout_zoom);
        eraserCutButton=view.findViewById(R.id.btn_eraser_cut);
        // The erase mode starts selected, matching the first mode button.
        eraserCutButton.setSelected(true);
        redrawCutButton=view.findViewById(R.id.btn_redraw_cut);
        zoomCutButton=view.findViewById(R.id.btn_zoom_cut);
        eraserLayout.setOnClickListener(v->onEraserCutClicked(v));
        redrawLayout.setOnClickListener(v->onEraserRedrawClicked(v));
        zoomLayout.setOnClickListener(v->onEraserZoomClicked(v));
        eraserBackButton.setOnClickListener(v->onEraserCancelClicked(v));
        btnDoneEraser.setOnClickListener(v->onEraserConfirmClicked(v));
        // These handlers call the eraser created by startEraser, so they depend on the eraser
        // panel having been opened.
        undoButton.setOnClickListener(v->eraserView.undo());
        redoButton.setOnClickListener(v->eraserView.redo());
    }

    public final void clearEraserModeSelection() {
        eraserCutButton.setSelected(false);
        redrawCutButton.setSelected(false);
        zoomCutButton.setSelected(false);
    }

    private void onEraserCutClicked(View v) {
        clearEraserModeSelection();
        eraserCutButton.setSelected(true);
        if (hasStickerListener()) {
            // The mode is sent only once stickerListener exists, i.e. after onViewCreated has
            // finished.
            eraserView.setMode(2);
        }
    }

    private void onEraserRedrawClicked(View v){
        clearEraserModeSelection();
        redrawCutButton.setSelected(true);
        if (hasStickerListener()) {
            eraserView.setMode(3);
        }
    }

    private void onEraserZoomClicked(View v){
        clearEraserModeSelection();
        zoomCutButton.setSelected(true);
        if (hasStickerListener()) {
            eraserView.setMode(4);
        }
    }

    private void onEraserCancelClicked(View v) {
        confirmEraser(false);
    }

    private void onEraserConfirmClicked(View v) {
        confirmEraser(true);
    }

    public final void confirmEraser(boolean applyEraser) {
        // Returns without change if the eraser was never started.
        if (eraserView == null) return;
        if (applyEraser){
            // Only a confirm copies the eraser's bitmap into the sticker; a cancel leaves the
            // sticker's bitmap as it was.
            selectedSticker.setBitmapSticker(eraserView.getSourceBitmap());
        }
        selectedSticker.touchEnabled = true;
        eraserView.finishErasing();
        // Restores the sticker's visibility from the alpha the eraser held, undoing the alpha 0
        // set in startEraser.
        selectedSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
        eraserPanel.setVisibility(View.INVISIBLE);
        // Removing the overlay hands touches back to the re-enabled sticker.
        stickerContainer.removeView(eraserView);
    }

    public final void loadOverlayFrames() {
        // If listing fails the loop runs over this empty array and frameItems stays empty.
        String[] fileStickers = new String[0];
        try {
            fileStickers =getActivity().getAssets().list("overlay");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < fileStickers.length; i++) {
            // The "overlay/" prefix makes the stored path usable directly with the asset manager's
            // open in setupFrameList and applyFrameItem.
            FrameItem item=new FrameItem(-1,"overlay/"+fileStickers[i]);
            item.setType(3);
            frameItems.add(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void saveResult() {
        // The output has the background's own size and config, not the screen size.
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), sourceBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        float[] matrixValues = new float[9];
        photoCanvas.getMatrixValues(matrixValues);
        // Only the translation and scale of the background's fit matrix are used to map stickers
        // back.
        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];

        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View view = stickerContainer.getChildAt(i);
            if (view instanceof StickerItem) {
                StickerItem itemSticker = (StickerItem) view;
                // Map the sticker from screen space into source bitmap space
                Matrix finalMatrix = itemSticker.getStickerData().matrix;
                // Undoes the background's fit: e.g. with scale 0.5 and translation (0, 200), a
                // screen point (100, 300) becomes (100, 100) and then (200, 200) in background
                // pixels.
                finalMatrix.postTranslate(-translateX, -translateY);
                finalMatrix.postScale(1 / scaleX, 1 / scaleY);
                // setMatrix replaces the canvas matrix rather than combining with it, so each
                // sticker is drawn with only its own mapping.
                canvas.setMatrix(finalMatrix);
                Paint paint = new Paint();
                // Each sticker is drawn with its own current alpha.
                paint.setAlpha(itemSticker.getBitmapAlpha());
                canvas.drawBitmap(itemSticker.getSavedStickerBitmap(), 0, 0, paint);
            }
        }
        hostListener.onSave(resultBitmap);
    }

    public void setSourceImage(Bitmap bitmap) {
        sourceBitmap = bitmap;
        photoCanvas.setSrcBitmap(bitmap);
        Matrix canvasMatrix = MatrixUtils.createFitMatrix(
                bitmap,
                screenWidth,
                (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106f,
                        getResources().getDisplayMetrics())));
        photoCanvas.setCanvasMatrix(canvasMatrix);
    }

    /**
     * Handle navigation back action.
     */
    public void handleBack() {
        // If the eraser panel is open, cancel erasing first
        if (eraserPanel.getVisibility() == View.VISIBLE) {
            confirmEraser(false);
        } else {
            // returnToActivity chooses between closing through FrameEditorActivity and notifying
            // the host listener.
            if (returnToActivity) {
                FragmentActivity parentActivity = getActivity();
                // If the activity is missing or is another type, the host listener is used
                // instead.
                if (parentActivity != null && parentActivity instanceof FrameEditorActivity) {
                    ((FrameEditorActivity) parentActivity).closeOverlay();
                } else {
                    // Fallback to hostListener if activity is not available
                    if (hostListener != null) hostListener.onClose(false);
                }
            } else {
                // The close is reported with false, the same value sent on the activity fallback
                // path.
                if (hostListener != null) hostListener.onClose(false);
            }
        }
    }
    /**
     * Set whether back navigation should go to the hosting FrameEditorActivity
     * instead of the host listener
     */
    public void setReturnToActivity(boolean returnToActivity) {
        this.returnToActivity = returnToActivity;
    }

    public void setHostListener(EditorHost.OverlayFrameHostListener hostListener) {
        this.hostListener = hostListener;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        // Must be called before the view is created, since setupFrameList copies this bitmap into
        // the first sticker.
        this.sourceBitmap = sourceBitmap;
    }
}
