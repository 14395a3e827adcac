package art.luxury.model;

import android.app.Activity;

/**
 * One tile of the gallery chooser: an image of an album, or (isAlbum) an album with its name, image count and
 * cover image. selectedItemCount counts how often the image is picked.
 */
public class GridViewItem {
    public final String name;
    public final int count;
    public final boolean isAlbum;
    public final long imageId;
    public final int orientation;
    private int selectedItemCount;

    public GridViewItem(Activity activity, String name, int count, boolean isAlbum, long imageId, int orientation) {
        this.name = name;
        this.count = count;
        this.isAlbum = isAlbum;
        this.imageId = imageId;
        this.orientation = orientation;
    }

    public long getImageId() {
        return imageId;
    }

    public int getSelectedItemCount() {
        return selectedItemCount;
    }

    public void setSelectedItemCount(int selectedItemCount) {
        this.selectedItemCount = selectedItemCount;
    }

    /** The album name, as the album spinner shows it. */
    @Override
    public String toString() {
        return name;
    }
}
