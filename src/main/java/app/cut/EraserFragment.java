/*
 * Drives an eraser panel with brush size and hardness sliders, eraser, redraw and zoom tool
 * buttons, and undo and redo buttons. Slider moves and tool picks go to an EraserListener, which
 * also receives this fragment as an EraserToolbar through attachView. Undo and redo taps go to a
 * separate EraserActionListener. A local broadcast with action toggle-broadcastintent changes,
 * through applyMode, which tool each eraser or redraw tap reports. setListener has to run before
 * onCreateView, because building the view already calls the listener through clearSelection.
 */
package app.cut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

public class EraserFragment extends Fragment implements EraserToolbar, EraserPanel {
    public int hardness;
    public int size;
    public TextView hardnessText;
    public TextView sizeText;
    public SeekBar sizeSeekBar;
    public SeekBar hardnessSeekBar;
    /**
     * Must be non-null from onCreateView on, because clearSelection, the tool taps and the slider
     * callbacks call it without a check.
     */
    public EraserListener listener;
    /**
     * Only undo and redo taps use it, each behind a null check, so leaving it unset makes those
     * two buttons do nothing.
     */
    public EraserActionListener callback;
    public View rootView;
    public Context context;
    public ImageView undoButton;
    public ImageView redoButton;
    public LinearLayout eraserLayout;
    public LinearLayout redrawLayout;
    public LinearLayout zoomLayout;
    public ImageButton eraserButton;
    public ImageButton zoomButton;
    public ImageButton redrawButton;
    public TextView eraserLabel;
    public TextView redrawLabel;
    public FragmentActivity activity;
    public ToggleReceiver toggleReceiver;
    public boolean isReady = false;

    /**
     * These keys must match the ones read back in onCreate; without them size and hardness stay 0.
     */
    public static EraserFragment newInstance(int size, int hardness) {
        Bundle args = new Bundle();
        args.putInt("size", size);
        args.putInt("hardness", hardness);
        EraserFragment fragment = new EraserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(EraserListener listener) {
        this.listener = listener;
        this.listener.attachView(this);
    }

    public void setCallback(EraserActionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            size = getArguments().getInt("size");
            hardness = getArguments().getInt("hardness");
        }
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_eraser_fragment, container, false);
        context = getContext();
        hardnessText = rootView.findViewById(R.id.tvHardnessCount);
        sizeText = rootView.findViewById(R.id.tvSizeCount);
        sizeSeekBar = rootView.findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = rootView.findViewById(R.id.seekbar_hardness_cut);
        // Progress is set before bindSeekBars attaches listeners, so these starting values are
        // shown but not sent to setSize or setHardness.
        sizeSeekBar.setProgress(size);
        hardnessSeekBar.setProgress(hardness);
        sizeText.setText(String.valueOf(size));
        hardnessText.setText(String.valueOf(hardness));

        undoButton = rootView.findViewById(R.id.btn_eraser_undo_cut);
        redoButton = rootView.findViewById(R.id.btn_eraser_redo_cut);
        eraserLayout = rootView.findViewById(R.id.layout_eraser);
        redrawLayout = rootView.findViewById(R.id.layout_redraw);
        zoomLayout = rootView.findViewById(R.id.layout_zoom);
        zoomButton = rootView.findViewById(R.id.btn_zoom_cut);
        eraserButton = rootView.findViewById(R.id.btn_eraser_cut);
        redrawButton = rootView.findViewById(R.id.btn_redraw_cut);
        eraserLabel = rootView.findViewById(R.id.tvEraser);
        redrawLabel = rootView.findViewById(R.id.tvRedraw);

        // Eraser is highlighted first, and this runs clearSelection, so the listener is told
        // setToolsEnabled(true) while the view is still being built.
        selectEraser();

        // Both history buttons start disabled and are turned on only when the host calls
        // setUndoEnabled or setRedoEnabled.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onUndo();
                }
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRedo();
                }
            }
        });
        // Repeats the attachView from setListener now that the buttons it can toggle have been
        // found.
        if (listener != null) {
            listener.attachView(this);
        }
        // In the default mapping the row and the icon of each tool both report that tool, and
        // applyMode(false) restores the same mapping.
        eraserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectEraserTool();
                selectEraser();
            }
        });
        redrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectRedrawTool();
                selectRedraw();
            }
        });
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectEraserTool();
                selectEraser();
            }
        });
        redrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectRedrawTool();
                selectRedraw();
            }
        });
        // Zoom reports no tool to the listener; selectZoom only changes the highlight and disables
        // tools and history.
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZoom();
            }
        });
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZoom();
            }
        });

        // Slider listeners and the broadcast receiver are attached last, after every view field
        // they touch has been assigned.
        bindSeekBars();
        registerToggleReceiver();
        return rootView;
    }

    /**
     * Each slider sends every progress step through setSize or setHardness and sends a separate
     * release call when a drag ends; fromUser is not checked.
     */
    public final void bindSeekBars() {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onSizeReleased();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int level = progress;
                sizeText.setText(String.valueOf(level));
                listener.setSize(level);
            }
        });

        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onHardnessReleased();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int level = progress;
                hardnessText.setText(String.valueOf(level));
                listener.setHardness(level);
            }
        });
    }

    /**
     * Goes through clearSelection, which re-enables tools, so picking eraser or redraw after zoom
     * restores tools but leaves undo and redo disabled until the host enables them.
     */
    public void selectEraser() {
        clearSelection();
        eraserButton.setSelected(true);
    }
    public void selectRedraw() {
        clearSelection();
        redrawButton.setSelected(true);
    }
    /**
     * Installed only by applyMode(true); no other code here refers to these four handlers.
     */
    private void onEraserLayoutTapped(View view) {
        listener.selectRedrawTool();
        selectEraser();
    }
    private void onRedrawLayoutTapped(View view) {
        listener.selectEraserTool();
        selectRedraw();
    }
    private void onEraserButtonTapped(View view) {
        listener.selectRedrawTool();
        selectEraser();
    }
    private void onRedrawButtonTapped(View view) {
        listener.selectEraserTool();
        selectRedraw();
    }
    /**
     * clearSelection turns tools back on, so setToolsEnabled(false) has to come after it; undo and
     * redo are also switched off while zoom is highlighted.
     */
    public void selectZoom() {
        clearSelection();
        zoomButton.setSelected(true);
        listener.setToolsEnabled(false);
        setUndoEnabled(false);
        setRedoEnabled(false);
    }

    /**
     * Installed by applyMode(false); they report the same tools as the handlers set in
     * onCreateView.
     */
    private void onEraserLayoutReselected(View view) {
        listener.selectEraserTool();
        selectEraser();
    }
    private void onRedrawLayoutReselected(View view) {
        listener.selectRedrawTool();
        selectRedraw();
    }
    private void onEraserButtonReselected(View view) {
        listener.selectEraserTool();
        selectEraser();
    }
    private void onRedrawButtonReselected(View view) {
        listener.selectRedrawTool();
        selectRedraw();
    }
    /**
     * The null check allows calls before the view exists, but onCreateView disables the button
     * anyway, so a value set earlier is lost.
     */
    @Override
    public void setUndoEnabled(boolean enable) {
        if (undoButton != null) {
            undoButton.setEnabled(enable);
        }
    }

    @Override
    public void setRedoEnabled(boolean enable) {
        if (redoButton != null) {
            redoButton.setEnabled(enable);
        }
    }

    @Override
    public void setZoomIcon() {
        if (zoomButton != null) {
            zoomButton.setImageResource(R.drawable.ic_zoom_in);
        }
    }

    /**
     * setSize and setHardness fire on every slider step, the two Released methods fire once per
     * drag end, and setToolsEnabled(false) comes only from selectZoom.
     */
    public interface EraserListener {

        void setSize(int size);

        void setHardness(int hardness);

        void selectEraserTool();

        void selectRedrawTool();

        void setToolsEnabled(boolean enable);

        void onSizeReleased();

        void onHardnessReleased();

        void attachView(EraserToolbar view);
    }

    /**
     * Paired with the unregister in onDestroyView on the same activity; senders must use this exact action
     * string.
     */
    public final void registerToggleReceiver() {
        toggleReceiver = new ToggleReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("toggle-broadcastintent");
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(toggleReceiver, filter);
    }

    /**
     * Unregisters before super so the receiver stops before the view whose buttons applyMode
     * changes is torn down; each onCreateView registers a new receiver.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(activity)
                .unregisterReceiver(toggleReceiver);
        super.onDestroyView();
    }

    /**
     * Clears all three highlights and re-enables tools; callers then highlight one button, and
     * selectZoom disables tools again.
     */
    public void clearSelection() {
        redrawButton.setSelected(false);
        eraserButton.setSelected(false);
        zoomButton.setSelected(false);
        listener.setToolsEnabled(true);
    }

    public class ToggleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if (intent.getAction().equals("toggle-broadcastintent")) {
                    // An intent without this extra reads as false, which installs the normal
                    // mapping.
                    boolean isToggle = intent.getBooleanExtra("isToggle", false);
                    applyMode(isToggle);
                }
            }
        }
    }

    public void applyMode(boolean isToggle) {
        // When toggled, each control highlights its own tool but tells the listener the opposite one
        if (isToggle) {
            redrawButton.setOnClickListener(this::onRedrawButtonTapped);
            redrawLayout.setOnClickListener(this::onRedrawLayoutTapped);
            eraserButton.setOnClickListener(this::onEraserButtonTapped);
            eraserLayout.setOnClickListener(this::onEraserLayoutTapped);
        } else {
            eraserLayout.setOnClickListener(this::onEraserLayoutReselected);
            redrawLayout.setOnClickListener(this::onRedrawLayoutReselected);
            eraserButton.setOnClickListener(this::onEraserButtonReselected);
            redrawButton.setOnClickListener(this::onRedrawButtonReselected);

        }
        // Replays a tap on the highlighted tool so the listener hears the tool under the new
        // mapping. With eraser highlighted and isToggle true, the click runs onEraserButtonTapped,
        // which sends selectRedrawTool and keeps eraser highlighted. If zoom is highlighted,
        // redraw is clicked.
        if (eraserButton.isSelected()) {
            eraserButton.performClick();
        } else redrawButton.performClick();
    }
}
