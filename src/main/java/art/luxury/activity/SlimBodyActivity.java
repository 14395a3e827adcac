/*
 * Runs a photo body-editing screen. A background loader decodes the chosen photo, rotated by its
 * EXIF orientation and capped at 1500 px on the long side, or rebuilds it from private files after
 * recreation; then initViews wires up the tool menu, undo/redo, before-view and export. Each
 * committed edit becomes a numbered PNG step (main_1, main_2, ...) in app-private storage, and
 * original.png holds the source for step 0. currentId is the step shown in workingBitmap,
 * displayedId the step last requested, and lastId the newest step kept. Undo and redo ask
 * ImageStorage.loadStep for a step and accept it in onBitmapUpdated; export writes workingBitmap
 * through ImageStorage, then opens SaveAndShareActivity.
 */
package art.luxury.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.widgets.imageview.ScaleImage;

import com.google.android.material.snackbar.Snackbar;

import common.support.base.ads.AdsHelper;
import common.support.base.task.BackgroundTask;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;
import photo.editor.adapter.ToolMenuAdapter;
import app.canvas.text.PremiumDialogFragment;
import photo.editor.model.ToolMenuItem;
import photo.editor.tools.body.color.ColorTool;
import photo.editor.tools.body.height.HeightTool;
import photo.editor.tools.body.reshape.EnhanceTool;
import photo.editor.tools.body.reshape.HipsTool;
import photo.editor.tools.body.reshape.RefineTool;
import photo.editor.tools.body.reshape.WaistTool;
import photo.editor.util.DialogHelper;
import app.navigation.FragmentHelper;
import photo.editor.util.ImageStorage;
import photo.editor.util.SaveHelper;
import photo.editor.widget.LoadingIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for share, back, undo and redo, as the touch listener of the
 * before frame, and as the ImageStorage callback that receives loaded history steps.
 */
public class SlimBodyActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, ImageStorage.BitmapUpdateListener {
    public ScaleImage scaleImage;

    public ConstraintLayout topUtilsLayout;
    public FrameLayout beforeFrame;

    public View shareButton;
    public View backButton;

    public String photoPath;
    public RecyclerView toolMenuView;

    public List<ToolMenuItem> menuItems;

    /**
     * Unedited source after scaling and rotation, kept mutable and also written as original.png so
     * a recreated activity can rebuild it and undo can return to step 0.
     */
    public Bitmap originalBitmap;
    /**
     * Bitmap the tools edit and the screen shows; undo, redo and restore replace it, recycling the
     * previous one.
     */
    public Bitmap workingBitmap;
    /**
     * Rebuilt on every applyBitmap, since workingBitmap may have been swapped for another instance
     * in the meantime.
     */
    public Canvas drawCanvas;

    public ImageButton undoButton;
    public ImageButton redoButton;

    public ToolMenuAdapter toolAdapter;
    /**
     * Tool currently open, or null; it is deactivated before another tool replaces it.
     */
    public EditTool currentTool;

    /**
     * Step most recently requested by undo or redo; it can run ahead of currentId until
     * onBitmapUpdated accepts the load.
     */
    public int displayedId;
    /**
     * Highest step kept as a main_ file; redo stops here.
     */
    public int lastId;
    /**
     * Step held in workingBitmap; 0 means the unedited original, which has no main_ file.
     */
    public int currentId;
    /**
     * Raw EXIF orientation constant from the intent, turned into degrees by PhotoLoader.
     */
    public int orientation = 0;

    /**
     * Path returned by ImageStorage.saveBitmap on export, used by shareImage and passed on to
     * SaveAndShareActivity.
     */
    public String sharePath;
    public LoadingIndicator loadingIndicator;
    public Snackbar savedSnackbar;
    /**
     * Read from the HairColor intent extra; in this mode the screen opens straight into ColorTool
     * with the tool menu hidden.
     */
    public boolean hairColorMode;

    /**
     * Created along with the activity, so its posts run on the main thread; the loader threads use
     * it to hand their results back.
     */
    public Handler handler = new Handler();
    /**
     * Starts true so clicks and back presses are ignored until initViews has a bitmap to show.
     */
    public boolean inputLocked = true;
    public ToolMenuAdapter.ToolSelectionListener toolSelectionListener = new ToolSelectionHandler();

    public static int getOrientation(SlimBodyActivity slimBodyActivity) {
        return slimBodyActivity.orientation;
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Dialog callback for the discard confirmation; it passes closeActivity to the interstitial
     * helper as the follow-up action.
     */
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        AdsHelper.showInterstitial(this, this::closeActivity, false);
    }

    /**
     * Records workingBitmap as a new history step. Example: after undoing from step 5 to 2
     * (currentId 2), the next edit makes currentId 3. It deletes main_3 to main_5 so redo cannot
     * reach the dropped branch, sets lastId and displayedId to 3, and writes main_3.png.
     */
    public void saveCurrentBitmap() {
        trackEvent("Tool - V");
        currentId++;
        if (currentId <= lastId) {
            for (int i = currentId; i <= lastId; i++) {
                deleteFile("main_" + i + ".png");
            }
        }
        displayedId = lastId = currentId;
        undoButton.setEnabled(true);
        redoButton.setEnabled(false);
        // Copied so the background write can compress and recycle its own bitmap while tools keep
        // drawing on workingBitmap.
        final Bitmap copyBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Needs an open tool: with currentTool null this throws before the file is written.
        currentTool.setToolActive(true);
        final String fileName = "main_" + currentId + ".png";
        // The PNG write runs off the main thread, and a failure is only logged, so lastId can name
        // a step that has no file.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                OutputStream stream;
                try {
                    stream = openFileOutput(fileName, MODE_PRIVATE);
                    copyBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                    copyBitmap.recycle();
                } catch (Exception e) {
                    Log.d("My", "Error (save Bitmap): " + e.getMessage());
                }
            }
        });
        thread.start();
    }

    /**
     * Asks for confirmation before leaving with unsaved edits; confirming goes through
     * onDiscardConfirmed.
     */
    public final void showDiscardDialog() {
        DialogHelper.showConfirmDialog(this, null,
                this.getString(R.string.discard_unsave_change),
                this.getString(R.string.discard), true, true, this::onDiscardConfirmed);
    }

    /**
     * Drops the tool reference after releasing the adapter, without calling setToolActive(false)
     * on the tool.
     */
    public void releaseTool() {
        toolAdapter.release();
        currentTool = null;
    }

    /**
     * Runs on the main thread once a loader has set workingBitmap. It finds the views, shows the
     * bitmap, unlocks input, builds the saved snackbar and the horizontal tool menu, and switches
     * the panels between hair-color and body mode.
     */
    public void initViews() {
        this.scaleImage = findViewById(R.id.mScaleImage);
        this.topUtilsLayout = findViewById(R.id.mTopUtils);
        this.shareButton = findViewById(R.id.mShare);
        this.backButton = findViewById(R.id.mBack);
        this.beforeFrame = findViewById(R.id.mBefore);
        this.toolMenuView = findViewById(R.id.menuHome);
        this.undoButton = findViewById(R.id.mUndoButton);
        this.redoButton = findViewById(R.id.mRedoButton);


        this.scaleImage.setImageBitmap(this.workingBitmap);
        this.inputLocked = false;
        // Folder named in the snackbar text: the external storage root plus the app's directory
        // string.
        String path = Environment.getExternalStorageDirectory().toString() + getString(R.string.directory);
        savedSnackbar = Snackbar.make(findViewById(R.id.page), "Saved Successfully in Folder: " + path, Snackbar.LENGTH_LONG).setAction("Share", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        }).setActionTextColor(Color.parseColor("#fa326b"));
        View snackView = savedSnackbar.getView();
        snackView.setBackgroundColor(Color.parseColor("#262626"));

        toolMenuView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.toolAdapter = new ToolMenuAdapter(this.menuItems, this);
        this.toolAdapter.setToolSelectionListener(toolSelectionListener);
        this.toolMenuView.setAdapter(this.toolAdapter);

        this.shareButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.undoButton.setOnClickListener(this);
        // Undo and redo start disabled; saveCurrentBitmap and the undo/redo handlers enable them
        // as history grows.
        this.undoButton.setEnabled(false);

        this.redoButton.setOnClickListener(this);
        this.redoButton.setEnabled(false);
        // Holding the before frame swaps in the original; see onTouch.
        this.beforeFrame.setOnTouchListener(this);

        TextView txtTitle = findViewById(R.id.txt_slim_body_title);
        trackEvent("Page - Edit zone");
        View skinColorTransparentView = findViewById(R.id.rlt_slim_skin_color_transparent);
        View colorTransparentView = findViewById(R.id.rlt_slim_color_transparent);
        View skinColorDrawView = findViewById(R.id.rlt_slim_skin_color_draw);
        View hairColorTransparentView = findViewById(R.id.rlt_slim_hair_color_transparent);
        RelativeLayout rlEditor = findViewById(R.id.ll_editor_skin_draw_erase);
        RelativeLayout rlEditorTitle = findViewById(R.id.seekbarWithTwoIcon);

        // Hair-color mode creates ColorTool at once and hides the tool menu, so no other tool can
        // be chosen.
        if (hairColorMode) {
            currentTool = new ColorTool(workingBitmap, this, scaleImage);
            findViewById(R.id.containerMenuHome).setVisibility(View.GONE);
            skinColorTransparentView.setVisibility(View.GONE);
            colorTransparentView.setVisibility(View.VISIBLE);
            skinColorDrawView.setVisibility(View.GONE);
            hairColorTransparentView.setVisibility(View.VISIBLE);
            rlEditor.setBackgroundColor(ContextCompat.getColor(this, R.color.editor_sub_menu));
            rlEditorTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.editor_title));
            txtTitle.setText("Hair Color");

        } else {
            skinColorTransparentView.setVisibility(View.VISIBLE);
            colorTransparentView.setVisibility(View.GONE);
            skinColorDrawView.setVisibility(View.VISIBLE);
            hairColorTransparentView.setVisibility(View.GONE);
        }
    }

    /**
     * Commits a tool result by painting it at the origin over workingBitmap, which must be
     * mutable, and then records the step. Pixels outside the given bitmap keep their old values.
     */
    public void applyBitmap(Bitmap bitmap) {
        this.drawCanvas = new Canvas(workingBitmap);
        this.drawCanvas.drawBitmap(bitmap, 0F, 0F, null);
        saveCurrentBitmap();
    }

    /**
     * Called from SaveImageTask.doInBackground; sharePath takes whatever ImageStorage.saveBitmap
     * returns, and openSaveAndShare checks it for empty.
     */
    public void computeSharePath() {
        this.sharePath = ImageStorage.saveBitmap(this.workingBitmap, getString(R.string.directory));
    }


    /**
     * Sends the path from the last export as a JPEG stream through the system chooser.
     */
    public void shareImage() {
        trackEvent("Share buttons - tap");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(sharePath));
        startActivity(Intent.createChooser(intent, "Share to"));
    }

    public final void startExport() {
        new SaveImageTask().execute();
    }

    /**
     * ImageStorage callback for undo and redo loads. A null bitmap rolls displayedId back to
     * oldId. Otherwise the load is taken only if it moves past currentId in its own direction.
     * With currentId 3, an undo result for step 2 is taken; if step 1 was already taken (currentId
     * 1), a late step-2 result is dropped.
     */
    @Override
    public void onBitmapUpdated(Bitmap bitmap, int oldId, int newId) {
        if (bitmap == null) {
            displayedId = oldId;
            return;
        }
        if ((newId > oldId && currentId < newId) || (newId < oldId && newId < currentId)) {
            workingBitmap.recycle();
            // Tools draw on workingBitmap, so an immutable load is replaced by a mutable ARGB_8888
            // copy.
            if (!bitmap.isMutable()) {
                workingBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                bitmap.recycle();
            } else {
                workingBitmap = bitmap;
            }
            scaleImage.setImageBitmap(workingBitmap);
            currentId = newId;
            displayedId = newId;
            scaleImage.reset();
        }
    }

    /**
     * Back first closes an open premium dialog. Otherwise, once input is unlocked, it asks to
     * discard when the top bar is visible, or deactivates the open tool. It never calls super, so
     * back alone does not finish the activity.
     */
    @Override
    public void onBackPressed() {
        PremiumDialogFragment dialogFragment = FragmentHelper.findPremiumDialog(this);
        if (dialogFragment != null && dialogFragment.isShowing()) {
            dialogFragment.dismiss();
            return;
        }
        if (this.inputLocked) {
            return;
        }
        if (this.topUtilsLayout.getVisibility() == View.VISIBLE) {
            this.showDiscardDialog();
        } else if (this.currentTool != null) {
            this.currentTool.setToolActive(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (this.inputLocked) {
            return;
        }
        switch (view.getId()) {
            case R.id.mShare: {
                // Save path: SaveHelper.save, then ColorTool's own result in hair mode, then the
                // background export, plus a stored count of saved photos.
                SaveHelper.save(this);
                if (hairColorMode && currentTool instanceof ColorTool) {
                    ((ColorTool) currentTool).saveResult();
                }

                trackEvent("Photo saved");
                SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = settings.edit();
                this.startExport();
                // Counter stored under numberOfSavedPhoto, defaulting to 0 and written
                // asynchronously by apply.
                prefsEditor.putInt("numberOfSavedPhoto", settings.getInt("numberOfSavedPhoto", 0) + 1);
                prefsEditor.apply();
                break;
            }
            case R.id.mBack: {
                if (this.inputLocked) {
                    return;
                }
                this.showDiscardDialog();
                break;
            }
            case R.id.mUndoButton: {
                // Undo from step 2 or later requests main_<n-1>.png; the view changes only when
                // onBitmapUpdated accepts it. Example: displayedId 3 becomes 2, and loadStep(3, 2,
                // "main_2.png") is requested.
                if (displayedId > 1) {
                    displayedId -= 1;
                    ImageStorage.loadStep(this.displayedId + 1, this.displayedId, "main_" + this.displayedId + ".png", this, this);
                    this.redoButton.setEnabled(true);
                    trackEvent("Tool - Back");
                } else if (this.displayedId == 1) {
                    this.redoButton.setEnabled(true);
                    this.undoButton.setEnabled(false);
                    displayedId = 0;
                    currentId = 0;
                    this.workingBitmap.recycle();
                    this.workingBitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    this.scaleImage.setImageBitmap(this.workingBitmap);
                    trackEvent("Tool - Back");
                    scaleImage.reset();
                }
                break;
            }
            case R.id.mRedoButton: {
                // Redo runs only while a newer step exists, and it is disabled as soon as
                // displayedId reaches lastId, before the load finishes. Example: with lastId 3,
                // displayedId goes from 2 to 3, redo is disabled, and main_3.png is requested with
                // oldId 2.
                if (displayedId < lastId) {
                    displayedId += 1;
                    this.undoButton.setEnabled(true);
                    if (displayedId >= lastId) {
                        this.redoButton.setEnabled(false);
                    }
                    ImageStorage.loadStep(this.displayedId - 1, this.displayedId, "main_" + this.displayedId + ".png", this, this);
                    trackEvent("Tool - Forward");
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slimbody);
        // Entries are listed in the same order as the cases in ToolSelectionHandler, from refine
        // at 0 to skin color at 5.
        menuItems = new ArrayList<>();
        menuItems.add(new ToolMenuItem(R.drawable.ic_refine, R.drawable.ic_refine_selected, getString(R.string.refine)));
        menuItems.add(new ToolMenuItem(R.drawable.ic_enhance, R.drawable.ic_enhance_selected, getString(R.string.enhance)));
        menuItems.add(new ToolMenuItem(R.drawable.ic_height, R.drawable.ic_height_selected, getString(R.string.height)));
        menuItems.add(new ToolMenuItem(R.drawable.ic_waist, R.drawable.ic_waist_selected, getString(R.string.waist)));
        menuItems.add(new ToolMenuItem(R.drawable.ic_hips, R.drawable.ic_hips_selected, getString(R.string.hips)));

        menuItems.add(new ToolMenuItem(R.drawable.ic_skincolor, R.drawable.ic_skincolor_selected, this.getString(R.string.skin_color)));

        hairColorMode = getIntent().getBooleanExtra("HairColor", false);
        loadingIndicator = new LoadingIndicator(this);

        AdsHelper.loadBanner(this, findViewById(R.id.fml_slimbody_sponsored), 1);
        // A fresh start clears stale images and decodes the photo; a recreation instead restores
        // the history ids and reloads the bitmaps from private files.
        if (savedInstanceState == null) {
            for (String file : getFilesDir().list()) {
                if (file.endsWith(".jpg") || file.endsWith(".png")) { // remove temporary files
                    deleteFile(file);
                }
            }


            Bundle bundle = getIntent().getExtras();
            // orientationImage carries an EXIF orientation constant; path is the photo file to
            // decode.
            this.orientation = bundle.getInt("orientationImage");
            this.photoPath = getIntent().getStringExtra("path");
            Thread thread = new Thread(new PhotoLoader());
            thread.start();

        } else {
            // Only the ids survive in the bundle; ToolImageLoader rebuilds both bitmaps from
            // original.png and main_<currentId>.png.
            lastId = savedInstanceState.getInt("mIdLast");
            currentId = savedInstanceState.getInt("mIdCurrent");
            displayedId = currentId;
            Thread thread = new Thread(new ToolImageLoader());
            thread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes every history file from main_0 to main_<lastId>, together with the original
        // copy, unless a recreation's ToolImageLoader reads them again.
        if (isChangingConfigurations()) return;
        for (int i = 0; i <= lastId; i++) {
            deleteFile("main_" + i + ".png");
        }

        deleteFile("original.png");
        if (this.originalBitmap != null) {
            this.originalBitmap.recycle();
        }

        if (this.workingBitmap != null) {
            this.workingBitmap.recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops input events already queued on the page view when the screen returns, on API 19
        // and up where the call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.page).onCancelPendingInputEvents();
        }
    }

    /**
     * Saves only the step counters; the history PNGs stay on disk because onDestroy skips deletion
     * on a configuration change.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("mIdCurrent", currentId);
        bundle.putInt("mIdLast", lastId);
    }

    /**
     * Before/after preview on the before frame. Pressing shows originalBitmap and moves keep it;
     * lifting or cancelling falls through to restore workingBitmap. It always consumes the event,
     * so the frame keeps receiving the gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL: case MotionEvent.ACTION_UP: {
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                this.scaleImage.setImageBitmap(this.originalBitmap);
                return true;
            }
            default: {
                return true;
            }
        }
        this.scaleImage.setImageBitmap(this.workingBitmap);
        return true;
    }

    // Analytics hook; currently does nothing.
    public void trackEvent(String event) {
    }

    /**
     * Contract for body tools: setToolActive(false) is sent when another tool opens or back is
     * pressed with the top bar hidden, and true after each saved step.
     */
    public interface EditTool {
        void setToolActive(boolean state);
    }


    /**
     * Restore path after recreation, run on a worker thread. It deletes tool_1, tool_2, ... (.jpg
     * or .png) in order, stopping at the first number with neither file, then decodes
     * original.png. The working step is decoded on the main thread, followed by initViews.
     */
    public class ToolImageLoader implements Runnable {
        @Override
        public void run() {
            int i = 0;

            while (true) {
                try {
                    // Example: with tool_1.jpg and tool_2.png present, both are removed, and the
                    // loop stops at 3 when no tool_3 file exists.
                    if (SlimBodyActivity.this.deleteFile("tool_" + (i + 1) + ".jpg")) {
                        i++;

                        continue;
                    }


                    if (SlimBodyActivity.this.deleteFile("tool_" + (i + 1) + ".png")) {
                        i++;
                        continue;
                    }

                    break;

                } catch (Exception e) {
                    e.printStackTrace();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SlimBodyActivity.this.finish();
                        }
                    });
                    return;
                }
            }

            // The original must decode, or the activity finishes, because undo to step 0 and the
            // fallback below both copy from it.
            try (FileInputStream originalStream = new FileInputStream(new File(SlimBodyActivity.this.getFilesDir(), "original.png"))) {
                final Bitmap fileOriginal = BitmapFactory.decodeStream(originalStream);
                if (fileOriginal == null) {
                    throw new IOException("original.png can't be decoded");
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        originalBitmap = fileOriginal;

                        // currentId 0 names main_0.png, which saveCurrentBitmap never writes, so
                        // step 0 always ends in the fallback copy of the original.
                        final File fileWorking = new File(SlimBodyActivity.this.getFilesDir(), "main_" + SlimBodyActivity.this.currentId + ".png");
                        // Decoded mutable, as applyBitmap draws on the working bitmap.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inMutable = true;
                        try (FileInputStream workingStream = new FileInputStream(fileWorking)) {
                            SlimBodyActivity.this.workingBitmap = BitmapFactory.decodeStream(workingStream, null, options);
                            if (SlimBodyActivity.this.workingBitmap == null) {
                                SlimBodyActivity.this.workingBitmap = SlimBodyActivity.this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                SlimBodyActivity.this.currentId = 0;
                                SlimBodyActivity.this.displayedId = 0;
                            }
                        } catch (IOException e) {
                            SlimBodyActivity.this.workingBitmap = SlimBodyActivity.this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            SlimBodyActivity.this.currentId = 0;
                            SlimBodyActivity.this.displayedId = 0;
                            e.printStackTrace();
                        }

                        SlimBodyActivity.this.initViews();
                    }
                });
            } catch (IOException e) {
                // Without the original nothing can be restored, so the editor closes as above.
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SlimBodyActivity.this.finish();
                    }
                });
            }
        }
    }

    /**
     * Fresh-start loader on a worker thread. It decodes photoPath, caps the long side at 1500 px,
     * rotates by the EXIF angle, keeps originalBitmap mutable, copies it to workingBitmap, writes
     * original.png and posts initViews. Any throwable finishes the activity.
     */
    public class PhotoLoader implements Runnable {
        @Override
        public void run() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            try {
                int angle = 0;
                // Only the 90, 180 and 270 orientation constants rotate; any other value,
                // including the mirrored ones, leaves angle at 0.
                switch (SlimBodyActivity.getOrientation(SlimBodyActivity.this)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        angle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        angle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        angle = 270;
                        break;
                }
                final Bitmap bitmap = BitmapFactory.decodeFile(SlimBodyActivity.this.photoPath, options);
                if (bitmap == null) {
                    SlimBodyActivity.this.finish();
                    return;
                }
                int w;
                int h;
                w = bitmap.getWidth();
                h = bitmap.getHeight();
                final int maxWidth = 1500;
                float scale;
                // Example: 3000x2000 gives scale 0.5 and becomes 1500x1000. The compound *=
                // truncates to int, so 4000x3001 (scale 0.375) becomes 1500x1125.
                if (Math.max(w, h) > maxWidth) {
                    scale = maxWidth / (float) Math.max(w, h);
                    w *= scale;
                    h *= scale;
                    SlimBodyActivity.this.originalBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                    bitmap.recycle();
                } else {
                    SlimBodyActivity.this.originalBitmap = bitmap;
                }

                if (angle != 0) {
                    final Matrix matrix = new Matrix();
                    matrix.postRotate(angle);
                    // w and h hold the size after scaling and cover the whole bitmap; a 90 or 270
                    // rotation swaps them in the result.
                    final Bitmap tempBitmap = Bitmap.createBitmap(SlimBodyActivity.this.originalBitmap, 0, 0, w, h, matrix, true);
                    SlimBodyActivity.this.originalBitmap.recycle();
                    SlimBodyActivity.this.originalBitmap = tempBitmap;
                }


                if (SlimBodyActivity.this.originalBitmap == null) {
                    SlimBodyActivity.this.finish();
                    return;
                }
                // The scaled or rotated result may be immutable, so a mutable ARGB_8888 copy
                // replaces it.
                if (!SlimBodyActivity.this.originalBitmap.isMutable()) {
                    Bitmap tempBitmap = SlimBodyActivity.this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    SlimBodyActivity.this.originalBitmap.recycle();
                    SlimBodyActivity.this.originalBitmap = tempBitmap;
                }
                File file = new File(SlimBodyActivity.this.photoPath);
                // A photo stored in the app's external Pictures folder is deleted once decoded,
                // and only a successful delete is tracked.
                if (file.getParentFile().equals(SlimBodyActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)) && file.delete()) {
                    SlimBodyActivity.this.trackEvent("Camera - Tap");
                }
                SlimBodyActivity.this.workingBitmap = SlimBodyActivity.this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);



                // original.png lets ToolImageLoader rebuild originalBitmap after recreation; a
                // write failure is only logged.
                new Thread(new Runnable() {
                    public void run() {
                        OutputStream outStream;
                        try {
                            outStream = SlimBodyActivity.this.openFileOutput("original.png", Context.MODE_PRIVATE);
                            SlimBodyActivity.this.originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                            outStream.close();
                        } catch (Exception e) {
                            Log.d("My", "Error (save Original): " + e.getMessage());
                        }
                    }}).start();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SlimBodyActivity.this.initViews();
                    }
                });

            } catch (Throwable e) {
                SlimBodyActivity.this.finish();
            }
        }
    }

    /**
     * Export task: onPreExecute shows the loading indicator, doInBackground fills sharePath, and
     * onPostExecute hides the indicator and hands openSaveAndShare to AdsHelper.showAd.
     */
    public class SaveImageTask extends BackgroundTask<Object, Object, Object> {

        private void showError() {
            Toast.makeText(SlimBodyActivity.this, SlimBodyActivity.this.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
        }

        /**
         * An empty or null sharePath shows the error toast on the UI thread instead of opening the
         * next screen; otherwise the path is passed under KEY_CHOOSE.
         */
        private void openSaveAndShare() {
            if (TextUtils.isEmpty(sharePath)) {
                SlimBodyActivity.this.runOnUiThread(SlimBodyActivity.SaveImageTask.this::showError);
                return;
            }

            Intent intent = new Intent(SlimBodyActivity.this, SaveAndShareActivity.class);
            if (sharePath != null) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CHOOSE", sharePath);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            computeSharePath();
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            loadingIndicator.hide();
            AdsHelper.showAd(SlimBodyActivity.this, SlimBodyActivity.SaveImageTask.this::openSaveAndShare);
        }

        @Override
        public void onPreExecute() {
            loadingIndicator.show();
        }
    }

    /**
     * Opens the body tool picked in the menu. Input is locked first and the previous tool is
     * deactivated; each new tool gets workingBitmap, this activity and the image view. An unknown
     * id changes nothing else, leaving the deactivated tool in currentTool.
     */
    public class ToolSelectionHandler implements ToolMenuAdapter.ToolSelectionListener {
        @Override
        public void onToolSelected(int toolId) {
            // onClick and onBackPressed return early until inputLocked is cleared; the field is
            // public, and every tool receives this activity.
            inputLocked = true;
            trackEvent("Tool - open");
            if (currentTool != null) {
                currentTool.setToolActive(false);
            }
            switch (toolId) {
                case 0: {
                    currentTool = new RefineTool(workingBitmap, SlimBodyActivity.this, scaleImage);
                    break;
                }
                case 1: {
                    currentTool = new EnhanceTool(workingBitmap, SlimBodyActivity.this, scaleImage);
                    break;
                }
                case 2: {
                    currentTool = new HeightTool(workingBitmap, SlimBodyActivity.this, scaleImage);
                    break;
                }
                case 3: {
                    currentTool = new WaistTool(workingBitmap, SlimBodyActivity.this, scaleImage);
                    break;
                }
                case 4: {
                    currentTool = new HipsTool(workingBitmap, SlimBodyActivity.this, scaleImage);
                    break;
                }
                case 5: {
                    currentTool = new ColorTool(workingBitmap, SlimBodyActivity.this, scaleImage);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
