package app.core.feature.sticker;

/**
 * One entry of an item list: a drawable resource, or a frame image under assets/.
 */
public class FrameItem {
    private int drawableId;
    private String assetPath;
    private int type;
    private String name;
    private String topic;

    public FrameItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public FrameItem(int drawableId, String assetPath) {
        this.drawableId = drawableId;
        this.assetPath = assetPath;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemType() {
        return type;
    }

    /** The row type of a list entry (a shop ad row: 4 or 32). */
    public void setViewType(int viewType) {
        this.type = viewType;
    }

    public String getName() {
        return name;
    }

    public String getTopic() {
        return topic;
    }
}
