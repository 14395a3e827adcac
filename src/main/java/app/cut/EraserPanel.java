package app.cut;

/**
 * Marks the panel that holds the eraser controls.
 */
public interface EraserPanel {
}
