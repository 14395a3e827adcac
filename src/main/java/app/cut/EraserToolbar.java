package app.cut;

/**
 * The eraser tool bar as the host sees it: undo/redo follow the host's history.
 */
public interface EraserToolbar {
    void setUndoEnabled(boolean enable);

    void setRedoEnabled(boolean enable);

    void setZoomIcon();
}
