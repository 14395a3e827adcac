package photo.editor.model;

/**
 * A tool of the body editor's menu: its icon, its icon while selected, and its name.
 */
public class ToolMenuItem {
    private final int icon;
    private final int selectedIcon;
    private final String name;

    public ToolMenuItem(int icon, int selectedIcon, String name) {
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public String getName() {
        return name;
    }
}
