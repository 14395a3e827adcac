/*
 * Lets the user pick up to a fixed number of photos from the device's image store, grouped by
 * album, and hands their ids and orientations to a listener. Each time the fragment resumes,
 * loadAlbums queries the media store and builds one AlbumGroup per bucket, plus a final entry
 * whose grid items describe the albums themselves. setupGrid and setupAlbumViews then attach
 * adapters to the grid, spinner and album list, and item clicks either open an album or append a
 * thumbnail to the footer strip. The footer's children, selectedIds and selectedOrientations are
 * kept parallel, so index i in each refers to the same pick, and per-image selection counts on the
 * grid items mirror them.
 */
package app.canvas.text;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.canvas.adapter.GridAdapter;
import app.canvas.adapter.GroupAlbumAdapter;
import app.canvas.adapter.SpinnerAlbumAdapter;
import app.canvas.model.AlbumGroup;
import app.canvas.util.GalleryUtils;
import app.canvas.util.ThumbnailLoader;
import art.luxury.model.GridViewItem;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;
import support.common.view.ads.AdsHelper;

import java.util.ArrayList;
import java.util.List;

public class GalleryChooserFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String TAG = GalleryChooserFragment.class.getSimpleName();
    public Spinner albumSpinner;
    public View backButton;
    public Button countButton;
    public TextView countText;
    public TextView deleteAllText;
    public TextView headerText;
    public ImageButton nextButton;
    public TextView removeAllText;
    public LinearLayout selectedLayout;
    public TextView titleText;

    public RecyclerView groupRecycler;
    public ImageView spinnerArrow;
    public LinearLayout spinnerLayout;
    public TextView spinnerText;

    /**
     * True while a grid click should be read as picking an album rather than an image; any album
     * choice sets it false, and nothing in this class sets it back to true.
     */
    public boolean showingAlbums = true;
    public List<AlbumGroup> albums;
    public GridAdapter gridAdapter;
    public SpinnerAlbumAdapter spinnerAdapter;
    public GroupAlbumAdapter groupAdapter;
    /**
     * Upper limit on footer thumbnails, checked in onItemClick against the footer's child count;
     * also shown in the max label.
     */
    public int maxSelection = 15;
    /**
     * submitSelection rejects any count at or below this value, so the default of 0 requires at
     * least one pick.
     */
    public int minSelection = 0;
    /**
     * Parallel to selectedOrientations and to the children of selectedLayout: each pick appends to
     * all three, and a footer delete removes the same index from each. The same image id may
     * appear more than once.
     */
    public List<Long> selectedIds = new ArrayList();
    public List<Integer> selectedOrientations = new ArrayList();
    public GridView gridView;
    public Animation slideAnimation;
    public Context context;
    public Activity activity;
    /**
     * Index into albums of the album whose images the grid currently shows; onItemClick uses it to
     * map a grid position to an image id.
     */
    public int selectedAlbum;
    public SelectionListener listener;
    public DialogInterface.OnClickListener clearSelectionListener = new ClearSelectionListener();
    public View.OnClickListener clickHandler = new ClickHandler();
    public boolean singleMode = false;
    /**
     * When set, the first successful pick in onItemClick submits straight away and the flag is
     * cleared, giving a one-tap flow.
     */
    public boolean pendingSubmit = false;
    public boolean compressEnabled = false;
    public boolean keepOrientation = false;
    public TextView maxText;
    /**
     * Grid scroll state taken at the start of onResume and reapplied once the grid has been
     * rebuilt for the same album.
     */
    public Parcelable gridState;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Binds the header, footer and album-picker views and routes their clicks through the one
        // shared ClickHandler. The grid itself is bound later, in setupGrid, because its adapter
        // needs the albums that onResume loads.
        final View v = inflater.inflate(R.layout.fragment_gallery_chooser, container, false);

        headerText = v.findViewById(R.id.textView_header);

        backButton = v.findViewById(R.id.gallery_header_back_button);
        backButton.setOnClickListener(clickHandler);

        selectedLayout = v.findViewById(R.id.selected_image_linear);
        titleText = v.findViewById(R.id.textView_header);
        countButton = v.findViewById(R.id.button_footer_count);
        deleteAllText = v.findViewById(R.id.gallery_delete_all);
        removeAllText = v.findViewById(R.id.gallery_remove_all);
        maxText = v.findViewById(R.id.gallery_max);
        nextButton = v.findViewById(R.id.gallery_next);
        countText = v.findViewById(R.id.tv_count);
        spinnerLayout = v.findViewById(R.id.spinnerGroup);
        spinnerText = v.findViewById(R.id.textSpinnerGroup);
        spinnerArrow = v.findViewById(R.id.imageSpinnerGroup);
        groupRecycler = v.findViewById(R.id.recyclerGroupAlbum);

        countButton.setOnClickListener(clickHandler);
        deleteAllText.setOnClickListener(clickHandler);
        nextButton.setOnClickListener(clickHandler);
        countText.setOnClickListener(clickHandler);
        removeAllText.setOnClickListener(clickHandler);

        albumSpinner = v.findViewById(R.id.spinner_lv);

        slideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_to_left_for_start);

        albumSpinner = v.findViewById(R.id.spinner_lv);

        // Formats the max-selection label from the current limit, so a caller must change
        // maxSelection before the view is created for the label to match.
        maxText.setText(String.format(getString(R.string.gallery_lib_max), getMaxSelection()));

        AdsHelper.show(activity, (ViewGroup) v.findViewById(R.id.fml_gallery_sp), 1);
        return v;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Both fields come from getActivity() rather than the parameter; they are the context used
        // for queries, toasts and adapters throughout the class.
        this.context = getActivity();
        this.activity = getActivity();
    }

    /**
     * Rebuilds all gallery data on every resume, so images added or removed while the fragment was
     * paused are picked up. Order matters: albums must be loaded before counts are reapplied, and
     * the grid before the album views that reference gridView.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Save scroll position
        if (gridView != null) {
            try {
                // Taken before setupGrid replaces the adapter, because afterwards the grid's
                // scroll position would belong to the new data.
                gridState = gridView.onSaveInstanceState();
            } catch (Exception ignore) {
            }
        }

        loadAlbums();

        // The grid items were just rebuilt by loadAlbums, so the counts of images still held in
        // selectedIds are added back onto them here.
        incrementSelectionCounts();
        setupGrid();
        setupAlbumViews();

        if (!showingAlbums) {
            if (albums != null && selectedAlbum >= 0 && selectedAlbum < albums.size()) {
                // setupGrid pointed the adapter at the album list; this swaps it back to the album
                // that was open, and the saved scroll state is restored after the grid's next
                // layout pass via post.
                gridAdapter.items = albums.get(selectedAlbum).gridItems;
                if (gridView != null) {
                    gridView.post(new Runnable() {
                        public void run() {
                            if (gridState != null) {
                                gridView.onRestoreInstanceState(gridState);
                            }
                        }
                    });
                }
            }
        }

        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false in every case, which handleBackPress passes on to its caller.
     */
    public boolean closeChooser() {
        GalleryUtils.close(getActivity());
        if (listener != null) {
            listener.onClose();
        }
        return false;
    }

    /**
     * Turns one album's parallel imageIds and orientations lists into grid items, one per image in
     * the same order; the two lists are assumed to have the same length.
     */
    public final List<GridViewItem> buildGridItems(int position) {
        List<GridViewItem> gridList = new ArrayList<>();
        AlbumGroup albumGroup = albums.get(position);
        List<Long> imageIds = albumGroup.imageIds;
        List<Integer> orientations = albumGroup.orientations;
        int size = imageIds.size();
        for (int i = 0; i < size; i++) {
            gridList.add(new GridViewItem(activity, "", 0, false, imageIds.get(i), orientations.get(i)));
        }

        return gridList;
    }

    /**
     * Looks for the first grid item with this image id, scanning every album except the last,
     * album-list entry, and returns (album index, position in album). For example, an image that
     * is the third item of album 1 gives (1, 2). Returns null when no album holds the id, for
     * instance after the image left the media store.
     */
    public Point findPosition(long id) {
        for (int i = 0; i < albums.size() - 1; i++) {
            List<GridViewItem> gridList = albums.get(i).gridItems;
            for (int j = 0; j < gridList.size(); j++) {
                if (gridList.get(j).getImageId() == id) return (new Point(i, j));
            }
        }
        return null;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public int getMinSelection() {
        return minSelection;
    }

    /**
     * Attaches the album list to both the spinner and the recycler, wiring both to switch the grid
     * to the chosen album. It relies on loadAlbums having appended the album-list entry, so albums
     * is never empty here.
     */
    public void setupAlbumViews() {
        List<GridViewItem> spinnerList;
        if (albums.size() > 0) {
            spinnerList = albums.get(albums.size() - 1).gridItems;
        } else {
            spinnerList = new ArrayList<>();
        }

        spinnerAdapter = new SpinnerAlbumAdapter(context, spinnerList, null);

        groupAdapter = new GroupAlbumAdapter(context, albums.get(albums.size() - 1).gridItems, null, new GroupAlbumAdapter.OnGroupSelectedListener() {
            @Override
            public void onGroupSelected(int position) {
                // Same switch as onItemClick's album branch, plus collapsing the album list,
                // showing the album name beside the arrow and revealing the grid.
                gridView.setNumColumns(3);
                gridAdapter.items = albums.get(position).gridItems;
                gridAdapter.notifyDataSetChanged();
                gridView.smoothScrollToPosition(0);
                showingAlbums = false;
                selectedAlbum = position;

                groupRecycler.setVisibility(View.GONE);
                spinnerText.setText(albums.get(position).name);
                spinnerArrow.setRotation(-90);
                gridView.setVisibility(View.VISIBLE);
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        groupRecycler.setLayoutManager(layoutManager);
        groupRecycler.setHasFixedSize(true);
        groupRecycler.setAdapter(groupAdapter);

        albumSpinner.setAdapter(spinnerAdapter);
        albumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view, final int index, final long id) {
                // The string from toString() is not stored; the rest mirrors the recycler's group
                // selection, except that the album list and grid visibility are left alone.
                parent.getItemAtPosition(index).toString();
                gridView.setNumColumns(3);
                gridAdapter.items = albums.get(index).gridItems;
                gridAdapter.notifyDataSetChanged();
                gridView.smoothScrollToPosition(0);
                showingAlbums = false;
                selectedAlbum = index;
            }

            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

        // Tapping the spinner header toggles the album list, rotating the arrow to 0 while it is
        // open and to -90 while it is closed.
        spinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupRecycler.getVisibility() == View.VISIBLE) {
                    groupRecycler.setVisibility(View.GONE);
                    spinnerArrow.setRotation(-90);
                } else {
                    groupRecycler.setVisibility(View.VISIBLE);
                    spinnerArrow.setRotation(0);
                }
            }
        });

        // Each setup starts with the album list shown and the grid hidden.
        groupRecycler.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    /**
     * Queries every external image, newest modification first, and groups the rows by bucket id
     * into albums. Because of the sort order, each album's cover is its most recently modified
     * image. The album-list entry is appended last in both branches, so the final size is the
     * bucket count plus one. It returns true in every case that finishes normally.
     */
    public final boolean loadAlbums() {
        albums = new ArrayList<AlbumGroup>();
        // Kept parallel to albums: a new bucket id is added here whenever its album is added, so
        // indexOf on this list gives that album's position.
        final List<Integer> buckets = new ArrayList<Integer>();
        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // With no cursor or no rows, albums is still empty, so this branch only appends the
        // album-list entry with an empty list.
        if (cursor == null || !cursor.moveToFirst()) {
            List<GridViewItem> spinnerList = new ArrayList();
            for (int n = 0; n < this.albums.size(); ++n) {
                spinnerList.add(new GridViewItem(this.activity, this.albums.get(n).name, this.albums.get(n).imageIds.size(), true, this.albums.get(n).coverId, this.albums.get(n).orientations.get(0)));
            }
            // The last entry holds one item per album for the album list
            this.albums.add(new AlbumGroup());
            this.albums.get(this.albums.size() - 1).gridItems = spinnerList;
            for (int n = 0; n < this.albums.size() - 1; ++n) {
                this.albums.get(n).gridItems = buildGridItems(n);
            }
        } else {
            final int displayName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            final int bucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            final int imageId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            final int orientation = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            do {
                AlbumGroup album = new AlbumGroup();

                // Each row is checked against buckets already seen: a known bucket gets the image
                // and orientation appended to its album, and an unknown one starts a new album.
                int bucketIndex = cursor.getInt(bucketId);
                album.bucketId = bucketIndex;
                if (buckets.contains(album.bucketId)) {
                    album = this.albums.get(buckets.indexOf(album.bucketId));
                    album.imageIds.add(cursor.getLong(imageId));
                    album.orientations.add(cursor.getInt(orientation));
                } else {
                    final String bucketDisplay = cursor.getString(displayName);
                    // In a do-while, continue jumps to the moveToNext condition, so the row is
                    // skipped. Because the bucket is not recorded, later rows from the same bucket
                    // come back here and are skipped too.
                    if (bucketDisplay == null || bucketDisplay.equalsIgnoreCase("0")) continue;
                    buckets.add(bucketIndex);
                    album.name = bucketDisplay;
                    album.coverId = cursor.getLong(imageId);
                    album.imageIds.add(cursor.getLong(imageId));
                    this.albums.add(album);
                    album.orientations.add(cursor.getInt(orientation));
                }
            }
            while (cursor.moveToNext());

            // One summary item per album (name, image count, cover id and the orientation of its
            // first image) forms the album-list entry's grid items. orientations.get(0) is safe
            // because every album is created with one image.
            List<GridViewItem> spinnerList = new ArrayList();
            for (int n = 0; n < this.albums.size(); ++n) {
                spinnerList.add(new GridViewItem(this.activity, this.albums.get(n).name, this.albums.get(n).imageIds.size(), true, this.albums.get(n).coverId, this.albums.get(n).orientations.get(0)));
            }
            this.albums.add(new AlbumGroup());
            this.albums.get(this.albums.size() - 1).gridItems = spinnerList;
            // Excludes the last index, because that entry already holds the summary items built
            // above.
            for (int n = 0; n < this.albums.size() - 1; ++n) {
                this.albums.get(n).gridItems = buildGridItems(n);
            }
        }
        // Closed only after the loop and the grid items are built, because the column indices read
        // in the loop belong to this cursor.
        if (cursor != null) {
            cursor.close();
        }
        return true;
    }

    public boolean handleBackPress() {
        return closeChooser();
    }

    /**
     * Copies the parallel selection lists into arrays in pick order and passes them to the
     * listener, together with the mode flags. With no listener, the fragment removes itself
     * instead, and any exception from that transaction is ignored.
     */
    public void submitSelection() {
        int numSelected = selectedIds.size();

        // The message asks for min + 1 images: with the default minimum of 0 and nothing picked,
        // it asks for 1.
        if (numSelected <= getMinSelection()) {
            final Toast toast = Toast.makeText(context, String.format(getString(R.string.gallery_message_select_one), getMinSelection() + 1), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        } else {
            long[] ids = new long[numSelected];
            for (int i = 0; i < numSelected; i++) {
                ids[i] = selectedIds.get(i);
            }

            int[] positions = new int[numSelected];
            for (int i = 0; i < numSelected; i++) {
                // The second array holds each pick's orientation, taken from selectedOrientations
                // at the same index as the id.
                positions[i] = selectedOrientations.get(i);
            }

            if (listener != null) {
                listener.onSubmit(ids, positions, singleMode, compressEnabled, keepOrientation);
            } else {
                try {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Removes every footer thumbnail and reverses each pick's count on its grid item. A duplicate
     * pick therefore decrements that item once per occurrence. It then resets the counters and
     * swaps the remove-all label back for the max and delete-all labels.
     */
    public void clearSelection() {
        if (selectedLayout != null) {
            selectedLayout.removeAllViews();
            if (selectedIds != null && selectedIds.size() > 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    Point p = findPosition(selectedIds.get(i));
                    if (p != null) {
                        GridViewItem g = albums.get(p.x).gridItems.get(p.y);
                        g.setSelectedItemCount(g.getSelectedItemCount() - 1);
                        int count = albums.get(p.x).gridItems.get(p.y).getSelectedItemCount();
                        // Only the open album's cells are on screen, and GridView keeps children
                        // only for visible rows. So a cell is patched only if its position lies
                        // between the first and last visible positions, and the child index is
                        // relative: with the first visible position 6 and p.y 8, child 2 is used.
                        if (albums.get(p.x).gridItems == gridAdapter.items) {
                            int first = gridView.getFirstVisiblePosition();
                            if (first <= p.y && p.y <= gridView.getLastVisiblePosition()) {
                                View child = gridView.getChildAt(p.y - first);
                                if (child != null) {
                                    TextView tv = child.findViewById(R.id.textViewSelectedItemCount);
                                    tv.setText("" + count);
                                    // A count that reaches 0 hides both the badge and the chosen
                                    // marker on that cell; items that are off screen pick up their
                                    // count when the adapter next binds them.
                                    if (count <= 0 && tv.getVisibility() == View.VISIBLE) {
                                        tv.setVisibility(View.INVISIBLE);
                                        child.findViewById(R.id.choose).setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                }
            }
            selectedIds.clear();
            selectedOrientations.clear();
            // All three counters read the footer's child count, which is 0 after removeAllViews.
            countButton.setText("" + selectedLayout.getChildCount());
            deleteAllText.setText("(" + selectedLayout.getChildCount() + ")");
            countText.setText("(" + selectedLayout.getChildCount() + ")");
            getView().findViewById(R.id.gallery_remove_all).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.gallery_max).setVisibility(View.VISIBLE);
            deleteAllText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Points the grid at the last, album-list entry, so onItemClick's album branch gets album
     * indices as grid positions.
     */
    public final void setupGrid() {
        gridView = getView().findViewById(R.id.gridView);
        gridAdapter = new GridAdapter(context, albums.get(albums.size() - 1).gridItems, gridView);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Adds 1 to an item's count for each occurrence of its id in selectedIds, so an image picked
     * twice gets 2. Ids that findPosition no longer finds are skipped, while they stay in
     * selectedIds.
     */
    public void incrementSelectionCounts() {
        if (selectedIds != null && !selectedIds.isEmpty()) {
            for (int i = 0; i < selectedIds.size(); i++) {
                Point p = findPosition(selectedIds.get(i));
                if (p != null) {
                    GridViewItem g = albums.get(p.x).gridItems.get(p.y);
                    g.setSelectedItemCount(g.getSelectedItemCount() + 1);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        // While albums are shown, the clicked position is an album index and the adapter switches
        // to that album's images in 3 columns.
        if (showingAlbums) {
            gridView.setNumColumns(3);
            gridAdapter.items = albums.get(index).gridItems;
            gridAdapter.notifyDataSetChanged();
            gridView.smoothScrollToPosition(0);
            showingAlbums = false;
            selectedAlbum = index;
        } else {
            // The limit counts footer thumbnails, not distinct images, so picking the same image
            // twice uses two of the slots.
            if (selectedLayout.getChildCount() >= maxSelection) {
                final Toast toast = Toast.makeText(context, String.format(getString(R.string.gallery_no_more), maxSelection), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            } else {
                View footerView = LayoutInflater.from(context).inflate(R.layout.layout_footer_item, null);
                (footerView.findViewById(R.id.imageView_delete)).setOnClickListener(clickHandler);
                ImageView imageView = footerView.findViewById(R.id.imageView);
                // Guards against positions that no longer match the open album. Out-of-range
                // clicks do nothing, and the inflated footer view is dropped.
                if (selectedAlbum >= 0 && selectedAlbum < albums.size() && index >= 0 && index < albums.get(selectedAlbum).imageIds.size()) {
                    long imageId = albums.get(selectedAlbum).imageIds.get(index);

                    // Id and orientation are appended before the footer view is added, keeping the
                    // parallel lists and footer children in the same order for ClickHandler's
                    // delete.
                    selectedIds.add(imageId);
                    selectedOrientations.add(albums.get(selectedAlbum).orientations.get(index));

                    Bitmap bitmap = ThumbnailLoader.load(context, imageId, albums.get(selectedAlbum).orientations.get(index));
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }

                    selectedLayout.addView(footerView);

                    countButton.setText("" + selectedLayout.getChildCount());
                    deleteAllText.setText("(" + selectedLayout.getChildCount() + ")");
                    countText.setText("(" + selectedLayout.getChildCount() + ")");

                    // Bumps the count on the clicked item and updates the clicked cell directly,
                    // showing its badge and marker on the first pick.
                    GridViewItem g = gridAdapter.items.get(index);
                    g.setSelectedItemCount(g.getSelectedItemCount() + 1);
                    TextView tv = v.findViewById(R.id.textViewSelectedItemCount);
                    View choose = v.findViewById(R.id.choose);
                    tv.setText("" + gridAdapter.items.get(index).getSelectedItemCount());
                    if (tv.getVisibility() == View.INVISIBLE) {
                        tv.setVisibility(View.VISIBLE);
                        choose.setVisibility(View.VISIBLE);
                    }
                    if (pendingSubmit) {
                        submitSelection();
                        pendingSubmit = false;
                    }
                }
            }
        }
    }

    /**
     * Receives the result of submitSelection: ids and orientations as parallel arrays in pick
     * order, and the three mode flags. It also receives close notifications.
     */
    public interface SelectionListener {
        void onSubmit(long[] ids, int[] imageType, boolean singleMode, boolean compressEnabled, boolean keepOrientation);

        void onClose();
    }

    /**
     * Clears the selection when a dialog's positive button is pressed.
     * DialogInterface.BUTTON_POSITIVE is -1, and other buttons do nothing.
     */
    public class ClearSelectionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int whichButton) {
            switch (whichButton) {
                case -1: {
                    // Same count reversal as clearSelection, but it updates only the count button
                    // and delete-all label, leaving countText and the label visibility unchanged.
                    if (selectedLayout != null) {
                        selectedLayout.removeAllViews();
                        if (selectedIds != null && selectedIds.size() > 0) {
                            for (int i = 0; i < selectedIds.size(); i++) {
                                Point p = findPosition(selectedIds.get(i));
                                if (p != null) {
                                    GridViewItem g = albums.get(p.x).gridItems.get(p.y);
                                    g.setSelectedItemCount(g.getSelectedItemCount() - 1);
                                    int count = albums.get(p.x).gridItems.get(p.y).getSelectedItemCount();
                                    if (albums.get(p.x).gridItems == gridAdapter.items) {
                                        int first = gridView.getFirstVisiblePosition();
                                        if (first <= p.y && p.y <= gridView.getLastVisiblePosition()) {
                                            View child = gridView.getChildAt(p.y - first);
                                            if (child != null) {
                                                TextView tv = child.findViewById(R.id.textViewSelectedItemCount);
                                                tv.setText("" + count);
                                                if (count <= 0 && tv.getVisibility() == View.VISIBLE) {
                                                    tv.setVisibility(View.INVISIBLE);
                                                    child.findViewById(R.id.choose).setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                        selectedIds.clear();
                        selectedOrientations.clear();
                        countButton.setText("" + selectedLayout.getChildCount());
                        deleteAllText.setText("(" + selectedLayout.getChildCount() + ")");
                    }

                }
            }
        }
    }

    /**
     * Dispatches every clickable view in the fragment by view id. The ids are distinct, so at most
     * one of the separate if blocks runs per click.
     */
    public class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            final int id = v.getId();
            if (id == R.id.gallery_header_back_button) {
                closeChooser();
            }
            if (id == R.id.imageView_delete) {
                // The delete icon sits inside a footer item view, so its parent is the footer view
                // and that view's parent is the strip.
                View footerView = (View) v.getParent();
                if (footerView == null || footerView.getParent() == null) return;
                ViewGroup parent = (ViewGroup) footerView.getParent();
                // The index is read before removeView, because it is also the pick's index in
                // selectedIds and selectedOrientations.
                int position = parent.indexOfChild(footerView);

                selectedLayout.removeView(footerView);
                countButton.setText("" + selectedLayout.getChildCount());
                deleteAllText.setText("(" + selectedLayout.getChildCount() + ")");
                countText.setText("(" + selectedLayout.getChildCount() + ")");

                long imageId = selectedIds.remove(position);
                selectedOrientations.remove(position);

                // After the lists are trimmed, the removed image's grid count drops by one, and
                // its visible cell is refreshed as in clearSelection.
                Point p = findPosition(imageId);
                if (p != null) {
                    GridViewItem g = albums.get(p.x).gridItems.get(p.y);
                    g.setSelectedItemCount(g.getSelectedItemCount() - 1);
                    int count = albums.get(p.x).gridItems.get(p.y).getSelectedItemCount();
                    if (albums.get(p.x).gridItems == gridAdapter.items) {
                        int first = gridView.getFirstVisiblePosition();
                        if (first <= p.y && p.y <= gridView.getLastVisiblePosition()) {
                            View child = gridView.getChildAt(p.y - first);
                            if (child != null) {
                                TextView tv = child.findViewById(R.id.textViewSelectedItemCount);
                                tv.setText("" + count);
                                if (count <= 0 && tv.getVisibility() == View.VISIBLE) {
                                    tv.setVisibility(View.INVISIBLE);
                                    child.findViewById(R.id.choose).setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }

            // The first step of a two-step clear: with at least one pick, it swaps the delete-all
            // label for a sliding remove-all label. Tapping that label then runs clearSelection.
            if (id == R.id.gallery_delete_all) {
                if (selectedLayout == null || selectedLayout.getChildCount() == 0) return;

                removeAllText.setVisibility(View.VISIBLE);
                maxText.setVisibility(View.INVISIBLE);
                deleteAllText.setVisibility(View.INVISIBLE);

                removeAllText.startAnimation(slideAnimation);
            }

            if (id == R.id.gallery_remove_all) {
                clearSelection();
            }

            // The count button, next button and count text all submit.
            if (id == R.id.button_footer_count || id == R.id.gallery_next || id == R.id.tv_count) {
                submitSelection();
            }
        }
    }
}
