/*
 * Runs a photo effect editor: it keeps an untouched source bitmap, renders a mutable working copy
 * with an overlay image and a blended texture on a background task, and hands each result to a
 * PreviewListener. The current choices live in the Parameter effectParams, which onActivityCreated
 * reads from the saved state or the arguments and onSaveInstanceState writes back. savedParams
 * holds a snapshot taken when an option is picked, so cancel can roll back to it. Tabs and buttons
 * route through onOptionSelected, which calls showPage to move the control ViewFlipper with slide
 * animations chosen by direction. Filter list picks are previewed at once on a fresh copy of the
 * source, while the alpha bars either re-render through refreshAll or blend the working bitmap
 * directly.
 */
package app.canvas.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.photo.frame.collageFunction.helper.Parameter;

import app.canvas.adapter.FilterListAdapter;
import app.canvas.adapter.TextureAdapter;
import app.canvas.callback.FilterSelectListener;
import app.canvas.filter.FilterResources;
import app.canvas.filter.FilterStore;
import app.canvas.model.FilterItemData;
import app.util.ViewUtils;

import f.m.a.e.a_2;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends Fragment {


    public int lastIndex = 0;
    public Activity activity;
    public ViewSwitcher viewSwitcher;
    /**
     * Static, so every instance shares both paints; initPaints replaces them each time
     * onActivityCreated runs.
     */
    public static Paint sepiaPaint;
    public static Paint grayPaint;
    /**
     * When true, applyEffects decodes the overlay from singleResourceId instead of from
     * effectParams.overlayId.
     */
    public boolean useSingleResource;
    public int singleResourceId;

    public LinearLayout beautyPanel;

    /**
     * Filled from effectParams by onOptionSelected for every option except cancel; restoreParams
     * copies it back.
     */
    public Parameter savedParams = new Parameter();

    /**
     * Page shown first by onActivityCreated; showPage labels page 2 with the light button.
     */
    public int defaultPage = 2;
    /**
     * Cleared as the last step of onActivityCreated.
     */
    public boolean firstLaunch = true;
    public LinearLayout overlayPanel;
    public LinearLayout texturePanel;


    public static FilterFragment newInstance() {
        FilterFragment filterFragment = new FilterFragment();
        return filterFragment;
    }

    /**
     * Size of the source image; both bitmap loaders compare it with a decoded overlay's shape to
     * decide whether to rotate.
     */
    public int imageWidth;
    public int imageHeight;

    public PreviewListener previewListener;
    public FilterResources.LoadCallback loadCallback;
    public FilterResources.ReadyListener loadListener;
    public FilterResources.DoneListener doneListener;


    /**
     * sourceBitmap is never drawn into here; workingBitmap is the ARGB_8888 copy that renders and
     * filter picks draw into, and null means the next one must copy the source first.
     */
    public Bitmap sourceBitmap;
    public Bitmap workingBitmap;
    public Bitmap previewBitmap;
    public FilterFragment2.ChangeListener changeListener;
    public FilterFragment2.OnFilterSelectedListener selectionListener;

    /**
     * Lets the render task go on and deliver its result even while isAdded() is false.
     */
    public boolean resumed;


    public FilterListAdapter filterAdapter;


    /**
     * True stretches the overlay to the exact target size; false scales it uniformly by the larger
     * ratio so it covers the target.
     */
    public boolean fitMode;
    public int thumbSize;

    /**
     * setSourceImage also drops workingBitmap, so the next render starts from the new source; the
     * old preview bitmap is recycled here.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        setSourceImage(bitmap);
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }


    public void setResumed(boolean app_resumed) {
        resumed = app_resumed;
    }

    public void setChangeListener(FilterFragment2.ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setSelectionListener(FilterFragment2.OnFilterSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    public void setUseSingleResource(boolean useSingleResource) {
        this.useSingleResource = useSingleResource;
    }

    /**
     * Sets both values that applyEffects reads to pick the overlay image.
     */
    public void setSingleResource(boolean useSingleResource, int resourceId) {
        this.useSingleResource = useSingleResource;
        this.singleResourceId = resourceId;
    }

    /**
     * effectParams must already exist, from onActivityCreated or attachActivity; refreshAll then
     * syncs the adapters and starts a render.
     */
    public void applyParameter(Parameter parameter) {
        effectParams.copyFrom(parameter);
        refreshAll();
    }

    public void applyProgress() {
        // The adapters are null until initAdapters runs in onActivityCreated.
        if (textureAdapter != null) {
            textureAdapter.setSelectedPosition(effectParams.textureId);
        }
        if (overlayAdapter != null) {
            overlayAdapter.setSelectedPosition(effectParams.overlayId);
        }
    }

    /**
     * Pages map to ViewFlipper children by number, except pages 4 and 6 to 12, which all share
     * child 4. The direction of the slide depends on whether the current child is above or below
     * the target; for page 2 from a lower child no animation is set, so the one set by the
     * previous call is reused.
     */
    public void showPage(int page) {
        // Selections made during the initial setup in onActivityCreated aren't reported to selectionListener.
        if (!firstLaunch && selectionListener != null) {
            selectionListener.onFilterSelected(page);
        }

        // The switcher is moved to child 0 on every call, before any early return;
        // onActivityCreated and the OK and cancel options move it back to child 1.
        viewSwitcher.setDisplayedChild(0);
        // Read before any change, to choose the slide direction. For example, going from child 5
        // to page 3 takes the backward in and out animations.
        int currentPage = controlFlipper.getDisplayedChild();

        if (page == 0) {
            updateLabel(0);
            if (currentPage == 0) {
                return;
            }
            controlFlipper.setInAnimation(slideInForward);
            controlFlipper.setOutAnimation(slideOutBackward);
            controlFlipper.setDisplayedChild(0);
        }
        if (page == 1) {
            updateLabel(1);
            if (currentPage == 1) {
                return;
            }
            if (currentPage == 0) {
                controlFlipper.setInAnimation(slideInBackward);
                controlFlipper.setOutAnimation(slideOutForward);
            } else {
                controlFlipper.setInAnimation(slideInForward);
                controlFlipper.setOutAnimation(slideOutBackward);
            }
            controlFlipper.setDisplayedChild(1);
        }
        if (page == 2) {
            updateLabel(0);
            if (currentPage == 2) {
                return;
            } else if (currentPage > 2) {
                controlFlipper.setInAnimation(slideInBackward);
                controlFlipper.setOutAnimation(slideOutBackward);
            }
            controlFlipper.setDisplayedChild(2);
        }
        if (page == 3) {
            updateLabel(1);
            if (currentPage == 3) {
                return;
            } else if (currentPage > 3) {
                controlFlipper.setInAnimation(slideInBackward);
                controlFlipper.setOutAnimation(slideOutBackward);
            } else if (currentPage < 3) {
                controlFlipper.setInAnimation(slideInForward);
                controlFlipper.setOutAnimation(slideOutForward);
            }
            controlFlipper.setDisplayedChild(3);
        }

        if (page == 5) {
            updateLabel(2);
            if (currentPage == 5) {
                return;
            } else if (currentPage > 5) {
                controlFlipper.setInAnimation(slideInBackward);
                controlFlipper.setOutAnimation(slideOutBackward);
            } else if (currentPage < 5) {
                controlFlipper.setInAnimation(slideInForward);
                controlFlipper.setOutAnimation(slideOutForward);
            }
            controlFlipper.setDisplayedChild(5);
        }

        // These pages never return early; the flipper changes only when child 4 isn't already
        // displayed.
        if (page == 6 || page == 4 || page == 7 || page == 8 || page == 9 || page == 10 || page == 11 || page == 12) {
            updateLabel(page);
            if (currentPage != 4) {
                controlFlipper.setInAnimation(slideInBackward);
                controlFlipper.setOutAnimation(slideOutForward);
                controlFlipper.setDisplayedChild(4);
            }
        }


    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
      
        // This key must match the one read in onActivityCreated, or the parameters are lost on recreation.
        bundle.putParcelable(getString(R.string.effect_parameter_bundle_name), effectParams);
        super.onSaveInstanceState(bundle);
    }

    public final void updateLabel(int stage) {
        // Looked up once and cached, so getView() must be non-null on the first call; getTabTitle
        // relies on this array too.
        if (optionButtons == null) {
            // The array order (light, texture, beauty) matches the label indices used in showPage.
            // A negative stage, or one with no button (pages 4 to 12), leaves the label as it is.
            optionButtons = new Button[3];
            optionButtons[0] = getView().findViewById(R.id.button_light);
            optionButtons[1] = getView().findViewById(R.id.button_texture);
            optionButtons[2] = getView().findViewById(R.id.button_beauty_filter);
        }
        if (stage < 0 || stage >= optionButtons.length) return;
        Button button = optionButtons[stage];
        labelText.setText(button.getText());
    }

    /**
     * filterPaint draws the overlay image in drawOverlay; Paint alpha runs from 0 (invisible) to
     * 255 (opaque), and refreshAll re-renders with the new value.
     */
    public void setFilterAlpha(int alpha) {
        filterPaint.setAlpha(alpha);
        refreshAll();
    }

    /**
     * overlayPaint draws the texture in applyOverlayEffect, so this alpha applies to the texture,
     * not the overlay image.
     */
    public void setTextureAlpha(int alpha) {
        overlayPaint.setAlpha(alpha);
        refreshAll();
    }

    // Sets up tab layout
    public final void setupTabs(TabLayout tabLayout) {
        // Tab order runs opposite to optionButtons: tab 0 is the beauty filter, tab 1 the texture
        // and tab 2 the light option; any other position does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                switch (tabPosition) {
                    case 0:
                        onOptionSelected(R.id.button_beauty_filter);
                        break;
                    case 1:
                        onOptionSelected(R.id.button_texture);
                        break;
                    case 2:
                        onOptionSelected(R.id.button_light);
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * Read only in onCreateView, so it must be set before the view is created to have any effect.
     */
    public void setNavigationVisible(boolean visible) {
        showNavigation = visible;
    }

    /**
     * Called when a locked texture or overlay is picked, instead of saveParams.
     */
    public void fireLoadCallback() {
        if (loadCallback != null) loadCallback.onLoad();
    }

    /**
     * Each adapter is updated only if initAdapters has already built it.
     */
    public void updateBitmapAdapters(Bitmap bitmap) {
        if (overlayAdapter != null) {
            overlayAdapter.updateBitmap(bitmap);
        }
        if (textureAdapter != null) {
            textureAdapter.updateBitmap(bitmap);
        }
    }

    /**
     * Copies the adapters' current positions into effectParams, then renders with them.
     */
    public void saveParams() {
        if (textureAdapter != null) {
            effectParams.textureId = textureAdapter.getSelectedPosition();
        }
        if (overlayAdapter != null) {
            effectParams.overlayId = overlayAdapter.getSelectedPosition();
        }
        startRender();
    }

    public final int firstIndex = 1, noneIndex = 0;

    /**
     * position is an index into the list from f.m.a.a_2.i(context), with -1 meaning no filter.
     * While an overlay or texture is selected, nothing is previewed. An existing workingBitmap is
     * reused as it is rather than refreshed from the source. The effectParams parameter, not the
     * field, is checked here.
     */
    public void applyFilter(int position, Parameter effectParams) {
        if (position < -1) return;

        if (effectParams.overlayId != 0 || effectParams.textureId != 0) return;

        // For example, an adapter selection of 0 arrives as 0 - 1 = -1 and shows the source
        // unchanged.
        if (position == -1) {
            previewListener.onPreviewUpdated(sourceBitmap);
        } else {
            if (workingBitmap != null) {
                Bitmap newBitmap = f.m.a.a_2.i(context).get(position).c(workingBitmap);
                previewListener.onPreviewUpdated(newBitmap);
            } else {
                workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap newBitmap = f.m.a.a_2.i(context).get(position).c(workingBitmap);
                previewListener.onPreviewUpdated(newBitmap);
            }
        }
    }


    /**
     * Builds the horizontal filter list from bitmapImage, wires its selection listener and
     * re-applies the adapter's current selection as a preview.
     */
    public void loadFilterList(final Bitmap bitmapImage) {

        // The work is posted to the current thread's looper, so it runs after the caller returns
        // and needs the views found through getView() to exist by then.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<a_2> filterOptions = f.m.a.a_2.i(context);

                // A new a_2 given "None" through d and an f.m.a.e.d.a_2 built with 0 is put at
                // index 0, shifting every other entry up by one; the listener and applyFilter
                // subtract 1 to undo this shift.
                a_2 empty = new a_2();
                empty.d("None");
                f.m.a.e.d.a_2 source = new f.m.a.e.d.a_2(0);
                empty.a(source);
                filterOptions.add(0, empty);

                FilterStore.clearItems();
                // Always true here, since an entry was just inserted.
                if (filterOptions.size() > 0) {
                    ArrayList<a_2> copyList = new ArrayList<>(filterOptions);
                    for (final a_2 filterOption : copyList) {
                        FilterItemData filterItemData = new FilterItemData();
                        // Every item shares the same bitmapImage reference.
                        filterItemData.image = bitmapImage;
                        filterItemData.filter = filterOption;

                        FilterStore.addItem(filterItemData);
                    }
                    List<FilterItemData> filterList = FilterStore.processItems(context);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    RecyclerView recyclerView = getView().findViewById(R.id.beauty_RecyclerView);

                    recyclerView.setLayoutManager(layoutManager);
                    FilterSelectListener filterSelectListener = new FilterSelectListener() {
                        @Override
                        public void onFilterSelected(final FilterItemData itemData, final a_2 filterOption, final int itemIndex) {

                            // Position 0 is the inserted entry and hides all three panels. Any
                            // other pick shows the beauty panel and clears the overlay and texture
                            // choices to 0 in both effectParams and the adapters, which also lets
                            // a later applyFilter call proceed.
                            if (itemIndex == 0) {
                                getBeautyPanel(FilterFragment.this).setVisibility(View.INVISIBLE);  //4
                                getOverlayPanel(FilterFragment.this).setVisibility(View.INVISIBLE); //4
                                getTexturePanel(FilterFragment.this).setVisibility(View.INVISIBLE); //4
                            } else {
                                getBeautyPanel(FilterFragment.this).setVisibility(View.VISIBLE);

                                effectParams.overlayId = 0;
                                effectParams.textureId = 0;
                                textureAdapter.setSelectedPosition(0);
                                overlayAdapter.setSelectedPosition(effectParams.overlayId);
                            }

                            // The beauty bar goes back to full opacity on every pick.
                            beautyAlphaBar.setProgress(255);

                            // workingBitmap is replaced by a new copy of the source on every pick,
                            // and the result of c on it goes to onPreviewUpdated.
                            workingBitmap = getSourceBitmap(FilterFragment.this).copy(Bitmap.Config.ARGB_8888, true);
                            Bitmap filteredBitmap = filterOption.c(workingBitmap);
                            previewListener.onPreviewUpdated(filteredBitmap);

                            if (indexListener != null) {
                                // Reports the list position minus 1, so the inserted entry at 0
                                // reports -1.
                                indexListener.onIndexChanged(itemIndex - 1);
                            }
                        }
                    };
                    setFilterAdapter(FilterFragment.this, new FilterListAdapter(filterList, context, filterSelectListener));
                    recyclerView.setAdapter(getFilterAdapter(FilterFragment.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    if (getFilterAdapter(FilterFragment.this) != null) {
                        // Re-sets the new adapter's selection to its own value, then previews that
                        // selection through applyFilter using the same minus-1 shift.
                        getFilterAdapter(FilterFragment.this).setSelectedPosition(getFilterAdapter(FilterFragment.this).getSelectedPosition());

                        applyFilter(getFilterAdapter(FilterFragment.this).getSelectedPosition() - 1, effectParams);
                    }
                    getFilterAdapter(FilterFragment.this).notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Only acts when effectParams differs from the snapshot. It has no null checks, so
     * initAdapters must have run first; it then re-syncs both adapters and re-renders.
     */
    public final void restoreParams() {
        if (effectParams.isChanged(savedParams)) {
            effectParams.copyFrom(savedParams);
            textureAdapter.setSelectedPosition(effectParams.textureId);
            overlayAdapter.setSelectedPosition(effectParams.overlayId);
            startRender();
        }
    }


    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground on a worker
     * thread, drawing into workingBitmap in place.
     */
    public class RenderTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            taskRunning = true;
        }


        @Override
        public Void doInBackground(Void... voids) {
            // Rendering stops early unless isAdded() holds or the fragment has been marked resumed, and
            // taskRunning is cleared so later checks see no task.
            if (!isAdded() && !resumed) {
                taskRunning = false;
                return null;
            }

            // The first render copies the source; later renders draw the source over the existing
            // working bitmap and reuse its memory.
            if (workingBitmap == null) {
                workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                Canvas canvas = new Canvas(workingBitmap);
                canvas.drawBitmap(sourceBitmap, 0, 0, new Paint());
            }

            // Checked again after the copy; once cancelled, AsyncTask skips onPostExecute, so no
            // preview is delivered.
            if (!isAdded() && !resumed) {
                cancel(true);
                taskRunning = false;
                return null;
            }

            applyEffects(workingBitmap);
            return null;
        }

        /**
         * The overlay image is drawn first and the texture second, each on top of the previous
         * result. For example, overlayId 2 maps through toBlendMode to 2, which draws the overlay
         * with no transfer mode; any other id maps to 1 and draws it in SCREEN mode.
         */
        public void applyEffects(Bitmap source) {

            Bitmap overlayBitmap = null;
            // In single-resource mode the image comes from singleResourceId, but the blend mode
            // still comes from effectParams.overlayId.
            if (useSingleResource) {
                overlayBitmap = loadResourceBitmap(singleResourceId);
            } else {
                overlayBitmap = loadIndexedBitmap(effectParams.overlayId);
            }

            // Null when loadResourceBitmap is given no_pattern_frame or when loadIndexedBitmap
            // gets index 0 or one past the overlay array.
            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                // Above GINGERBREAD_MR1 the overlay is always drawn. Older releases draw it only when
                // the adapter's position maps to a nonzero blend type.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    drawOverlay(overlayBitmap, source, toBlendMode(effectParams.overlayId), fitMode);
                } else {
                    int blendType = toBlendMode(overlayAdapter.getSelectedPosition());
                    if (blendType != 0) {
                        drawOverlay(overlayBitmap, source, toBlendMode(effectParams.overlayId), fitMode);
                    }
                }
            }

            // Passing false decodes the texture with the memory-dependent sample size.
            applyOverlayEffect(source, effectParams.textureId, false);
            Canvas canvas = new Canvas(source);
            canvas.drawBitmap(source, 0, 0, new Paint());
        }

        /**
         * The listener gets workingBitmap itself, the same object that the next render draws over
         * and that a filter pick or setSourceImage replaces.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            taskRunning = false;
            if (isAdded() || resumed) {

                previewListener.onPreviewReady(workingBitmap);
            }
        }
    }

    /**
     * filterPaint draws overlays: setFilterAlpha sets its alpha and drawOverlay replaces its
     * transfer mode each call. overlayPaint draws textures, with its alpha from setTextureAlpha.
     */
    public Paint filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Set in onPreExecute and cleared when the task finishes or stops early.
     */
    public boolean taskRunning = false;
    /**
     * The last task started; startRender checks its status.
     */
    public RenderTask renderTask;
    /**
     * Shared by all three seek bars, so touching one bar also restarts the throttle window of the
     * others.
     */
    public long lastUpdateTime = 0;
    public final long throttleMillis = 350;
    public boolean lightSelectedFlag = true;
    /**
     * Children are addressed by the page numbers that showPage maps.
     */
    public ViewFlipper controlFlipper;
    public Animation slideInForward;
    public Animation slideInBackward;
    public Animation slideOutForward;
    public Animation slideOutBackward;

    public boolean showNavigation;
    public LinearLayout resetButton;
    public TabLayout filterTabs;
    public SeekBar filterAlphaBar;
    public SeekBar beautyAlphaBar;

    public SeekBar textureAlphaBar;
    /**
     * Null until onActivityCreated or attachActivity sets it.
     */
    public Parameter effectParams;
    public Context context;
    public Button[] optionButtons;
    public TextView labelText;
    public Button styleButton;
    public RelativeLayout styleContainer;
    /**
     * When true, onCreate asks FilterResources to preload for the activity.
     */
    public static boolean preloadEnabled;
    public int maxSize = 1000;
    /**
     * Selected positions mirror effectParams.textureId and effectParams.overlayId, and position 0
     * means none.
     */
    public TextureAdapter textureAdapter;
    public TextureAdapter overlayAdapter;

    // Starts the render task
    public void startRender() {
        // A new task starts only when none exists or the last one isn't RUNNING; a request made
        // during a render is dropped, not queued, so changes made meanwhile show only after the
        // next request.
        if (renderTask == null || renderTask.getStatus() != AsyncTask.Status.RUNNING) {
            renderTask = new RenderTask();
            try {
                // Any exception from execute is ignored, and that request renders nothing.
                renderTask.execute();
            } catch (Exception ex) {
            }
        }
    }

    // Initializes paint objects
    public static void initPaints() {
        // In a ColorMatrix, each of the first three rows gives the new red, green or blue as a
        // weighted sum of the old red, green and blue; the fourth row keeps alpha unchanged.
        sepiaPaint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        float[] sepiaMatrix = new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };
        matrix.set(sepiaMatrix);
        sepiaPaint.setColorFilter(new ColorMatrixColorFilter(matrix));

        grayPaint = new Paint();
        ColorMatrix grayMatrix = new ColorMatrix();
        // Saturation 0 turns every color into a gray of matching brightness.
        grayMatrix.setSaturation(0);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
    }

    /**
     * These static accessors read or write fields of the given instance; the anonymous listeners
     * call them with FilterFragment.this.
     */
    public static boolean isResumedFlag(FilterFragment f) {
        return f.resumed;
    }

    public static Bitmap getSourceBitmap(FilterFragment f) {
        return f.sourceBitmap;
    }


    public static boolean isSingleResourceMode(FilterFragment f) {
        return f.useSingleResource;
    }

    public static int getSingleResourceId(FilterFragment f) {
        return f.singleResourceId;
    }

    public static boolean isFitMode(FilterFragment f) {
        return f.fitMode;
    }

    public static long getLastUpdateTime(FilterFragment f) {
        return f.lastUpdateTime;
    }

    /**
     * Returns the value it stores.
     */
    public static long setLastUpdateTime(FilterFragment f, long t) {
        f.lastUpdateTime = t;
        return t;
    }

    public static LinearLayout getBeautyPanel(FilterFragment f) {
        return f.beautyPanel;
    }

    public static LinearLayout getOverlayPanel(FilterFragment f) {
        return f.overlayPanel;
    }

    public static LinearLayout getTexturePanel(FilterFragment f) {
        return f.texturePanel;
    }

    public static FilterListAdapter getFilterAdapter(FilterFragment f) {
        return f.filterAdapter;
    }

    public static FilterListAdapter setFilterAdapter(FilterFragment f, FilterListAdapter adapter) {
        f.filterAdapter = adapter;
        return adapter;
    }

    public void notifyParamsChanged() {
    }

    /**
     * The reset button goes through the same path as the other options, so the snapshot is taken
     * before the reset.
     */
    private void onResetClick(View view) {
        onOptionSelected(R.id.button_filter_reset);
    }


    /**
     * blendMode 0 selects OVERLAY, 2 draws with no transfer mode (plain drawing over the target),
     * and any other value selects SCREEN. For a 1000x800 target and a 500x500 overlay the ratios
     * are 2 and 1.6: fit mode stretches to 1000x800, while scale mode uses 2 on both axes, giving
     * 1000x1000 drawn from the top-left, so the bottom 200 rows fall outside.
     */
    @SuppressLint("NewApi")
    public void drawOverlay(Bitmap bitmap, Bitmap projected, int blendMode, boolean fitMode) {
        filterPaint.setFilterBitmap(true);
        PorterDuff.Mode porterDuffMode = PorterDuff.Mode.SCREEN;
        if (blendMode == 0) {
            porterDuffMode = PorterDuff.Mode.OVERLAY;
        }

        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(porterDuffMode);
        if (blendMode == 2) {
            porterDuffXfermode = null;
        }

        filterPaint.setXfermode(porterDuffXfermode);


        Matrix matrix = new Matrix();
        float scaleX = projected.getWidth() / (float) bitmap.getWidth();
        float scaleY = projected.getHeight() / (float) bitmap.getHeight();
        matrix.reset();
        Canvas canvas = new Canvas(projected);
        if (fitMode) {
            matrix.postScale(scaleX, scaleY);
        } else {
            float scale = Math.max(scaleX, scaleY);
            matrix.postScale(scale, scale);
        }
        canvas.drawBitmap(bitmap, matrix, filterPaint);
    }

    // Applies blend mode to another bitmap
    @SuppressLint("NewApi")
    public void applyOverlayEffect(Bitmap bitmap, int position, boolean applyOnlyForFilterbitmap) {
        // Position 0 means no texture, and nothing is drawn then or while the fragment is neither
        // added nor resumed. Multiply entries use MULTIPLY. Overlay entries use OVERLAY above
        // GINGERBREAD_MR1 and MULTIPLY otherwise. Every other entry uses SCREEN.
        if (position != 0 && (isAdded() || resumed)) {
            PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
            if (FilterResources.blendTypes[position] == FilterResources.blendMultiply) {
                mode = PorterDuff.Mode.MULTIPLY;
            } else if (FilterResources.blendTypes[position] == FilterResources.blendOverlay && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                mode = PorterDuff.Mode.OVERLAY;
            } else if (FilterResources.blendTypes[position] == FilterResources.blendOverlay && Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                mode = PorterDuff.Mode.MULTIPLY;
            }
            overlayPaint.setXfermode(new PorterDuffXfermode(mode));
            Matrix matrix = new Matrix();
            Bitmap textureBitmap;
            // true decodes at full size with default options; false applies the memory-dependent
            // sample size below.
            if (applyOnlyForFilterbitmap) {
                textureBitmap = BitmapFactory.decodeResource(activity.getResources(), FilterResources.textures[position]);
            } else {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // decode at half size when little memory is available
                if (FilterResources.availableMemory() > 1.024E7) {
                    opts.inSampleSize = 1;
                } else {
                    opts.inSampleSize = 2;
                }
                textureBitmap = BitmapFactory.decodeResource(activity.getResources(), FilterResources.textures[position], opts);
            }
            // For example, a 1000x800 target and a 1200x1200 texture decoded at sample size 2
            // (600x600) give ratios of about 1.67 and 1.33.
            float scaleX = bitmap.getWidth() / (float) textureBitmap.getWidth();
            float scaleY = bitmap.getHeight() / (float) textureBitmap.getHeight();
            matrix.reset();
            Canvas canvas = new Canvas(bitmap);
            // The texture is always stretched to the exact size of bitmap, ignoring fitMode.
            matrix.postScale(scaleX, scaleY);
            canvas.drawBitmap(textureBitmap, matrix, overlayPaint);
            // The decoded texture belongs only to this call, so it is recycled once drawn.
            if (bitmap != textureBitmap) {
                textureBitmap.recycle();
            }
        }
    }

    /**
     * Returns a new full-size ARGB_8888 bitmap each call, which the caller owns: the source is
     * drawn at alpha number over transparent pixels. For example, 255 gives an opaque copy, 0 a
     * fully transparent one and 128 about half opacity.
     */
    public Bitmap applyAlpha(Bitmap sourceImg, int number) {

        Bitmap result = Bitmap.createBitmap(sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawARGB(0, 0, 0, 0);

        Paint tempPaint = new Paint();
        tempPaint.setAlpha(number);

        canvas.drawBitmap(sourceImg, 0, 0, tempPaint);

        return result;
    }

    /**
     * Every option except cancel first snapshots effectParams, so cancel returns to the values
     * from when the last option was picked. For example, reset then cancel restores the values
     * from before the reset.
     */
    public void onOptionSelected(int id) {
        if (id != R.id.button_lib_cancel) {
            savedParams.copyFrom(effectParams);
            beautyAlphaBar.setProgress(255);
        }
        if (id == R.id.button_light) {

            styleContainer.setVisibility(View.VISIBLE);
            showPage(2);
            if (overlayAdapter != null) {
                // Position 0 selects no overlay, so all three panels are hidden; otherwise only
                // the overlay panel is shown.
                if (overlayAdapter.getSelectedPosition() == 0) {
                    overlayPanel.setVisibility(View.INVISIBLE);  //4
                    beautyPanel.setVisibility(View.INVISIBLE);   //4
                    texturePanel.setVisibility(View.INVISIBLE);  //4
                } else {
                    overlayPanel.setVisibility(View.VISIBLE);
                }
            }
            lightSelectedFlag = false;

        } else if (id == R.id.button_texture) {

            styleContainer.setVisibility(View.GONE);
            showPage(3);
            if (textureAdapter != null) {
                if (textureAdapter.getSelectedPosition() == 0) {
                    overlayPanel.setVisibility(View.INVISIBLE);  //4
                    beautyPanel.setVisibility(View.INVISIBLE);   //4
                    texturePanel.setVisibility(View.INVISIBLE);  //4
                } else {
                    texturePanel.setVisibility(View.VISIBLE);
                }
            }

        } else if (id == R.id.button_beauty_filter) {
            showBeautyPanel();

        } else if (id == R.id.button_filter_reset) {

            resetEffect();
            beautyAlphaBar.setProgress(255);

        } else if (id == R.id.button_lib_cancel) {

            restoreParams();
            // Child 1 is the view onActivityCreated shows first; OK returns to it as well, but
            // without restoring.
            viewSwitcher.setDisplayedChild(1);

        } else if (id == R.id.button_lib_ok) {

            viewSwitcher.setDisplayedChild(1);

        } else if (id == R.id.btn_filter_change_style) {

            // The button text names the mode now in use, and refreshAll re-renders with it.
            if (fitMode) {
                fitMode = false;
                styleButton.setText("Scale");
            } else {
                fitMode = true;
                styleButton.setText("Fit");
            }
            refreshAll();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thumbSize = (int) getResources().getDimension(R.dimen.thumb_save_size);
        View view = inflater.inflate(R.layout.horizontal_fragment_filter, container, false);
        LinearLayout navigationLayout = view.findViewById(R.id.ll_fragment_effect_navigation);
        if (showNavigation) {
            navigationLayout.setVisibility(View.VISIBLE);
        } else {
            navigationLayout.setVisibility(View.GONE);
        }
        styleButton = view.findViewById(R.id.btn_filter_change_style);
        styleContainer = view.findViewById(R.id.rlt_filter_change_style);
        filterTabs = view.findViewById(R.id.tabLayoutFilter);
        ViewUtils.setupTabLayout(filterTabs, context);
        setupTabs(filterTabs);
        resetButton = view.findViewById(R.id.btn_toggle_reset);
        resetButton.setOnClickListener(v -> onResetClick(v));
        filterAlphaBar = view.findViewById(R.id.skb_filter_transparent);
        beautyAlphaBar = view.findViewById(R.id.beauty_filter_transparent);
        textureAlphaBar = view.findViewById(R.id.texture_filter_transparent);
        overlayPanel = view.findViewById(R.id.llOverlay);
        beautyPanel = view.findViewById(R.id.llBeauty);
        texturePanel = view.findViewById(R.id.llTexture);
        ViewUtils.styleSeekBar(activity, filterAlphaBar);
        // With the 350 ms window, a drag reporting a change every 16 ms renders about once per 22
        // changes; the final value is applied on release.
        filterAlphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // throttle re-rendering while the bar is dragged
                if (System.currentTimeMillis() - getLastUpdateTime(FilterFragment.this) > 350L) {
                    setLastUpdateTime(FilterFragment.this, System.currentTimeMillis());
                    setFilterAlpha(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stamping the time on touch makes changes within the first 350 ms skip rendering.
                setLastUpdateTime(FilterFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value on release is applied regardless of the throttle.
                setFilterAlpha(seekBar.getProgress());
            }
        });
        // fitMode may be set before the view exists, so the label is synced from it here.
        if (fitMode) {
            styleButton.setText("Fit");
        } else {
            styleButton.setText("Scale");
        }
        ViewUtils.styleSeekBar(activity, textureAlphaBar);
        textureAlphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This bar uses a 400 ms window but the same shared timestamp.
                if (System.currentTimeMillis() - getLastUpdateTime(FilterFragment.this) > 400L) {
                    setLastUpdateTime(FilterFragment.this, System.currentTimeMillis());
                    setTextureAlpha(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setLastUpdateTime(FilterFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setTextureAlpha(seekBar.getProgress());
            }
        });
        ViewUtils.styleSeekBar(activity, beautyAlphaBar);
        beautyAlphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Before any render or filter has made the working bitmap there is nothing to blend.
                if (workingBitmap != null && System.currentTimeMillis() - getLastUpdateTime(FilterFragment.this) > 350L) {
                    setLastUpdateTime(FilterFragment.this, System.currentTimeMillis());
                    // This blends the current working bitmap at the chosen alpha without
                    // re-rendering.
                    previewListener.onPreviewUpdated(applyAlpha(workingBitmap, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setLastUpdateTime(FilterFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Like the other bars, the value on release is delivered without the throttle.
                if (workingBitmap != null) {
                    previewListener.onPreviewUpdated(applyAlpha(workingBitmap, seekBar.getProgress()));
                }
            }
        });
        // All panels start hidden; the option and selection handlers show them later.
        overlayPanel.setVisibility(View.INVISIBLE);
        beautyPanel.setVisibility(View.INVISIBLE);
        texturePanel.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * The beauty panel is shown only when a real filter is selected: position 0 is the none entry
     * and -1 means no selection.
     */
    public final void showBeautyPanel() {
        styleContainer.setVisibility(View.GONE);
        showPage(5);
        if (filterAdapter != null) {
            if (filterAdapter.getSelectedPosition() != 0 && filterAdapter.getSelectedPosition() != -1) {
                beautyPanel.setVisibility(View.VISIBLE);
            } else {
                overlayPanel.setVisibility(View.INVISIBLE);
                beautyPanel.setVisibility(View.INVISIBLE);
                texturePanel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Unlike resetAll, this also starts a render.
     */
    public void resetEffect() {
        effectParams.reset();
        refreshAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
          
            // Saved state takes priority over the arguments, and both use the same key.
            effectParams = savedInstanceState.getParcelable(getString(R.string.effect_parameter_bundle_name));
        } else if (getArguments() != null) {
          
            // If neither source applies, an effectParams set earlier by attachActivity is kept.
            effectParams = getArguments().getParcelable(getString(R.string.effect_parameter_bundle_name));
        }
        if (effectParams == null) {
            effectParams = new Parameter();
        }

        context = getActivity();
        activity = getActivity();

        initPaints();
        initAdapters();

        viewSwitcher = getView().findViewById(R.id.viewswitcher);
        controlFlipper = getView().findViewById(R.id.control_container);
        slideInForward = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_start);
        slideOutForward = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_exit);
        slideInBackward = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_start);
        slideOutBackward = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_exit);
        labelText = getView().findViewById(R.id.lib_current_adjustmen_label);
        showPage(defaultPage);
        viewSwitcher.setDisplayedChild(1);
        updateLabel(defaultPage);
        if (loadListener != null) loadListener.onReady();
        if (doneListener != null) doneListener.onDone();

        showBeautyPanel();
        firstLaunch = false;
    }

    public boolean isSingleResourceEnabled() {
        return useSingleResource;
    }

    /**
     * Builds two TextureAdapter instances from sourceBitmap, one over FilterResources.textures and
     * one over FilterResources.overlays. Their select listeners set panel visibility, then either
     * fire the load callback for a locked item or save the selection and render. getView() must be
     * non-null because both lists are attached to their RecyclerViews here.
     */
    public final void initAdapters() {

        // The adapters are built from sourceBitmap, so the source should be set before onActivityCreated runs.
        // Later source changes go through updateBitmapAdapters.
        textureAdapter = new TextureAdapter(sourceBitmap, FilterResources.textures, new TextureAdapter.OnSelectListener() {
            @Override
            public void onSelect(int page) {
                if (page == 0) {
                    getBeautyPanel(FilterFragment.this).setVisibility(View.INVISIBLE);  //4
                    getOverlayPanel(FilterFragment.this).setVisibility(View.INVISIBLE); //4
                    getTexturePanel(FilterFragment.this).setVisibility(View.INVISIBLE); //4
                } else {
                    getTexturePanel(FilterFragment.this).setVisibility(View.VISIBLE);
                }
                // locked items beyond the free range trigger the load callback
                if (!FilterResources.unlocked && page > textureAdapter.freeCount) {
                    // With freeCount 5 and the library locked, position 6 lands here and
                    // effectParams isn't updated, while position 5 still goes to saveParams.
                    fireLoadCallback();
                } else {
                    saveParams();
                }
            }
        }, R.color.main_bottom_menu_background, R.color.red_main, maxSize, FilterResources.getThumbnailOption(activity), getContext(), 10);
        // The reported value is stored as effectParams.textureId, and no render starts here.
        textureAdapter.setOnAlphaChangeListener(new TextureAdapter.OnAlphaChangeListener() {
            @Override
            public void onAlphaChanged(int progress) {
                effectParams.textureId = progress;
            }
        });

        TextureAdapter.OnSelectListener overlayListener = new TextureAdapter.OnSelectListener() {


            @Override
            public void onSelect(int selectedIdx) {
                if (selectedIdx == 0) {
                    getBeautyPanel(FilterFragment.this).setVisibility(View.INVISIBLE); //4
                    getOverlayPanel(FilterFragment.this).setVisibility(View.INVISIBLE); //4
                    getTexturePanel(FilterFragment.this).setVisibility(View.INVISIBLE); //4
                } else {
                    getOverlayPanel(FilterFragment.this).setVisibility(View.VISIBLE);
                }

                // Same lock rule as for textures, checked against the overlay adapter's own
                // freeCount.
                if (!FilterResources.unlocked && selectedIdx > overlayAdapter.freeCount) {
                    FilterFragment.this.fireLoadCallback();
                } else {
                    saveParams();
                }

            }
        };

        overlayAdapter = new TextureAdapter(sourceBitmap, FilterResources.overlays, overlayListener, R.color.main_bottom_menu_background, R.color.red_main, maxSize,
                FilterResources.getThumbnailOption(activity), getContext(), 20);
        // The reported value is stored as effectParams.overlayId, and no render starts here.
        overlayAdapter.setOnAlphaChangeListener(new TextureAdapter.OnAlphaChangeListener() {
            @Override
            public void onAlphaChanged(int progress) {
                effectParams.overlayId = progress;
            }
        });


        RecyclerView rvTexture = getView().findViewById(R.id.texture_RecyclerView);
        LinearLayoutManager textureLayoutManager = new LinearLayoutManager(context);
        textureLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvTexture.setLayoutManager(textureLayoutManager);
        rvTexture.setAdapter(textureAdapter);
        rvTexture.setItemAnimator(new DefaultItemAnimator());

        RecyclerView rvOverlay = getView().findViewById(R.id.overlay_RecyclerView);
        LinearLayoutManager overlayLayoutManager = new LinearLayoutManager(context);
        overlayLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvOverlay.setLayoutManager(overlayLayoutManager);
        rvOverlay.setAdapter(overlayAdapter);
        rvOverlay.setItemAnimator(new DefaultItemAnimator());


        // Selections are restored from effectParams, which onActivityCreated has already read from the saved
        // state or arguments.
        textureAdapter.setSelectedPosition(effectParams.textureId);
        overlayAdapter.setSelectedPosition(effectParams.overlayId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        this.activity = getActivity();
    }

    /**
     * Also replaces effectParams with a fresh Parameter; onActivityCreated still overwrites it
     * when saved state or arguments are present.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        context = activity;
        effectParams = new Parameter();
    }

    /**
     * The flag is static, so it changes the lock check in every adapter listener.
     */
    public void setLibraryFlag(boolean libraryUsed) {
        FilterResources.unlocked = libraryUsed;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (preloadEnabled) {
            FilterResources.preload(getActivity());
        }
    }


    /**
     * Resets the values and re-syncs the adapters without starting a render.
     */
    public void resetAll() {
        effectParams.reset();
        applyProgress();
        notifyParamsChanged();
    }

    /**
     * Adapters are synced before the render starts, so the render reads the current ids.
     */
    public void refreshAll() {
        notifyParamsChanged();
        applyProgress();

        startRender();

    }

    /**
     * Receives the filter list position minus 1, so the none entry reports -1.
     */
    public IndexListener indexListener;

    public void setIndexListener(IndexListener listener) {
        this.indexListener = listener;
    }

    // Interfaces for callbacks
    public interface IndexListener {
        /**
         * @param index Selected Index
         */
        public void onIndexChanged(int index);
    }

    /**
     * Callback interface for filtered preview bitmaps
     */
    public interface PreviewListener {
        /**
         * Called with a directly filtered preview
         *
         * @param workingBitmap Working bitmap
         */
        public void onPreviewUpdated(Bitmap workingBitmap);

        /**
         * Called when the render task has finished
         *
         * @param workingBitmap Working bitmap
         */
        public void onPreviewReady(Bitmap workingBitmap);
    }

    /**
     * @param bitmap Source bitmap
     */
    public void setSourceImage(Bitmap bitmap) {
        // imageWidth and imageHeight drive the rotation checks in both bitmap loaders.
        sourceBitmap = bitmap;
        imageWidth = bitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        workingBitmap = null;
    }

    /**
     * optionButtons must already be filled by updateLabel. For example, page 5 maps to index 2 and
     * returns the beauty button's text, while page 4 stays 4, which is past the array, and returns
     * "Effect".
     */
    public String getTabTitle(int position) {
        if (position < 0) {
            return "Effect";
        }

        // Page 3 maps to the texture button, page 2 to button 0 and page 5 to button 2, as in
        // showPage. Negative positions, and pages with no button (4 and 6 to 12), get a fixed title.
        if (position == 3) {
            position = 1;
        } else if (position == 2 || position == 5) {
            position = position == 5 ? 2 : 0;
        }
        if (position >= optionButtons.length) {
            return "Effect";
        }

        return optionButtons[position].getText().toString();
    }

    /**
     * Returns 2 for position 2 and 1 for anything else, so drawOverlay never receives 0 from here.
     */
    public static int toBlendMode(int position) {
        int mode = 1;
        if (position == 2) {

            mode = 2;
        }
        return mode;
    }

    /**
     * Returns null for no_pattern_frame; otherwise it decodes the image as ARGB_8888 and rotates
     * it a quarter turn when its shape doesn't match the source. For example, an 800x1200 source
     * and a 1600x900 image give a 900x1600 result. A square source or image is never rotated.
     */
    public Bitmap loadResourceBitmap(int resID) {
        if (resID == R.drawable.no_pattern_frame) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (FilterResources.availableMemory() > 1.024E7) {
            opts.inSampleSize = 1;
        } else {
            opts.inSampleSize = 2;
        }
        Bitmap originalBitmap = BitmapFactory.decodeResource(activity.getResources(), resID, opts);
        // The decoder may not honor the preferred config, so a copy is forced and the original is
        // recycled.
        if (originalBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap tempBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (tempBitmap != originalBitmap) {
                originalBitmap.recycle();
            }
            originalBitmap = tempBitmap;
        }
        int imageWidth = originalBitmap.getWidth();
        int imageHeight = originalBitmap.getHeight();
        // rotate when the orientation differs from the source image
        if ((this.imageHeight > this.imageWidth && imageHeight < imageWidth) || (this.imageHeight < this.imageWidth && imageHeight > imageWidth)) {
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(90.0f);
            Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), rotationMatrix, true);
            if (rotatedBitmap != originalBitmap) {
                originalBitmap.recycle();
            }
            originalBitmap = rotatedBitmap;
        }
        return originalBitmap;
    }

    /**
     * Returns null for index 0 or any index outside the overlay array. The early return is the
     * negated form of the rotation test in loadResourceBitmap, so a quarter-turn rotation happens
     * only when the source and the overlay differ in shape.
     */
    public Bitmap loadIndexedBitmap(int index) {
        Bitmap finalBitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (FilterResources.availableMemory() > 1.024E7) {
            opts.inSampleSize = 1;
        } else {
            opts.inSampleSize = 2;
        }
        if (index > 0 && index < FilterResources.overlays.length) {
            finalBitmap = BitmapFactory.decodeResource(activity.getResources(), FilterResources.overlays[index], opts);
            if (finalBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap convertedBitmap = finalBitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (convertedBitmap != finalBitmap) {
                    finalBitmap.recycle();
                }
                finalBitmap = convertedBitmap;
            }

            int imageWidth = finalBitmap.getWidth();
            int imageHeight = finalBitmap.getHeight();

            if ((this.imageHeight <= this.imageWidth || imageHeight >= imageWidth) && (this.imageHeight >= this.imageWidth || imageHeight <= imageWidth)) {
                return finalBitmap;
            }
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(90.0f);
            Bitmap rotatedBitmap = Bitmap.createBitmap(finalBitmap, 0, 0, finalBitmap.getWidth(), finalBitmap.getHeight(), rotationMatrix, true);
            if (rotatedBitmap != finalBitmap) {
                finalBitmap.recycle();
            }
            finalBitmap = rotatedBitmap;
        }
        return finalBitmap;
    }

}
