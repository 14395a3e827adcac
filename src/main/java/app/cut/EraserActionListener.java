package app.cut;

/**
 * Receives the eraser panel's undo and redo taps.
 */
public interface EraserActionListener {
    void onUndo();

    void onRedo();
}
