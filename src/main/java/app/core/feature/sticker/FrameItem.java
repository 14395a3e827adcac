package app.core.feature.sticker;

/**
 * One entry of an item list: a drawable resource, or a frame image under assets/.
 */
public class FrameItem {
    private int drawableId;

    public FrameItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
