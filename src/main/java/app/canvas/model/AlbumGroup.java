package app.canvas.model;

import java.util.ArrayList;
import java.util.List;

import art.luxury.model.GridViewItem;

/**
 * One album (media store bucket) of the gallery chooser: its images' ids and orientations, parallel, and the grid
 * items built from them.
 */
public class AlbumGroup {
    public String name;
    public int bucketId;
    public long coverId;
    public List<Long> imageIds = new ArrayList<>();
    public List<Integer> orientations = new ArrayList<>();
    public List<GridViewItem> gridItems = new ArrayList<>();
}
