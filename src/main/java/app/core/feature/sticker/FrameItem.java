package app.core.feature.sticker;

/**
 * One entry of an item list: a drawable resource, or a frame image under assets/.
 */
public class FrameItem {
    private int drawableId;
    private String assetPath;
    private int type;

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
}
