package app.editor.model;

/**
 * One entry of a colour list: a colour string such as "#FF0000" (or the picker entry's name) and whether it is
 * the selected one.
 */
public class ColorItem {
    private final String color;
    private boolean selected;

    public ColorItem(String color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public String getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
