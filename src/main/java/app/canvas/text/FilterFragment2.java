/*
 * Hosts a child filter fragment that previews effects on a bitmap and reports the user's choice to
 * a host through ApplyFilterCallback. onCreateView inflates the layout and posts
 * showFilterFragment(false), which finds or creates the child under the tag "MY_FRAGMENT", shows
 * it and registers listeners that keep the latest preview in filteredBitmap and the chosen index
 * in selectedIndex. updatePreview pushes a new source bitmap and an optional Parameter into the
 * child. myClickHandler routes button clicks: apply hands filteredBitmap and a Parameter to the
 * callback, cancel restores appliedIndex and resets the child, and any other button goes to the
 * child. filterFragment stays null until the posted call runs, so updatePreview before then only
 * updates the image view.
 */
package app.canvas.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.photo.frame.collageFunction.helper.Parameter;

import com.squareup.picasso.Picasso;

import java.io.File;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

public class FilterFragment2 extends Fragment {
    public Bitmap sourceBitmap;
    public Bitmap filteredBitmap;
    public String imagePath = "";
    public TextView titleView;
    public FilterFragment filterFragment;
    /**
     * selectedIndex follows the child's index listener, while appliedIndex holds the index last
     * confirmed by apply; both start at -1 before any filter is chosen.
     */
    public int selectedIndex = -1;
    public int appliedIndex = -1;
    public boolean  hasChanged;
    public Context context;
    public View headerView;
    public ApplyFilterCallback callback;
    public ImageView imageView;
    public Activity activity;


    private void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void showFilterFragment(boolean flag) {
        // All setup runs only while filterFragment is null, so calls after the first do nothing,
        // not even passing a new flag.
        if (filterFragment == null) {
            // Reuse an already attached filter fragment if there is one
            filterFragment = (FilterFragment) getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");
            // A new child gets the current sourceBitmap, this fragment's arguments and the flag; a
            // child recovered by tag keeps its own state and only receives the flag.
            if (filterFragment == null) {
                filterFragment = FilterFragment.newInstance();
                filterFragment.setSourceImage(sourceBitmap);
                filterFragment.setNavigationVisible(false);
                filterFragment.setLibraryFlag(flag);
                filterFragment.setArguments(getArguments());
                filterFragment.setSelectionListener(new OnFilterSelectedListener() {
                    @Override
                    public void onFilterSelected(int filterIndex) {
                        // Each selection marks the state as changed and shows the child's tab
                        // title for that index.
                        hasChanged = true;
                        titleView.setText(filterFragment.getTabTitle(filterIndex));
                    }
                });

                // The tag is what lets the lookup above recover this child later.
                getChildFragmentManager().beginTransaction().add(R.id.fragment_container, filterFragment, "MY_FRAGMENT").commit();

            } else {
                filterFragment.setLibraryFlag(flag);
            }
            // The child is shown whichever branch produced it.
            getChildFragmentManager().beginTransaction().show(filterFragment).commit();

            // Both callbacks display the bitmap and keep it in filteredBitmap, which the apply
            // button later sends to the host.
            filterFragment.setPreviewListener(new FilterFragment.PreviewListener() {
                @Override
                public void onPreviewReady(Bitmap filteredBitmap) {
                    imageView.setImageBitmap(filteredBitmap);
                    FilterFragment2.this.filteredBitmap = filteredBitmap;
                }

                @Override
                public void onPreviewUpdated(Bitmap updatedBitmap) {
                    imageView.setImageBitmap(updatedBitmap);
                    FilterFragment2.this.filteredBitmap = updatedBitmap;
                }
            });
            filterFragment.setIndexListener(index ->setSelectedIndex(index));
            filterFragment.setChangeListener(new ChangeListener() {

            });
        }
    }

    public void closeFilterFragment() {
        // When the child is missing or hidden, nothing is reset and the callback is not told.
        if (filterFragment != null && filterFragment.isVisible()) {
            filterFragment.resetAll();
            callback.onFilterCancelled();
        }
    }
    public void updatePreview(Bitmap bitmap, Parameter initParameter) {
        sourceBitmap = bitmap;
        if (imageView != null) {
            imageView.setImageBitmap(sourceBitmap);
        }
        if (filterFragment != null) {
             // If the incoming parameter's id matches the child's current effect id,
             // setSourceImage is used; a different id, or no parameter or effect, uses
             // setSourceBitmap.
             if (initParameter != null && filterFragment.effectParams != null  ) {
                 int id = initParameter.getId() ;
                 if (id == filterFragment.effectParams.id) {
                     filterFragment.setSourceImage(sourceBitmap);
                 }else {
                     filterFragment.setSourceBitmap(sourceBitmap);
                 }
            } else {
                filterFragment.setSourceBitmap(sourceBitmap);
            }

            filterFragment.updateBitmapAdapters(sourceBitmap);
            // The parameter is applied only after the new source and adapters are in place.
            if (initParameter != null)
            filterFragment.applyParameter(initParameter) ;
        }
        // The filter list is rebuilt only for a non-null bitmap.
        if (sourceBitmap != null) {
            if (filterFragment != null) {
                filterFragment.loadFilterList(sourceBitmap);
            }
        }

    }
    public void setCallback(ApplyFilterCallback callback) {
        this.callback = callback;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
         // imagePath starts as an empty string, so by default the image view shows sourceBitmap,
         // set in a posted task; a non-empty path loads that file through Picasso instead.
         if (imagePath != null && !imagePath.isEmpty()) {
            Picasso.get().load(new File(imagePath)).into(imageView);
        }
        else  {
             imageView.post(new Runnable() {
                 @Override
                 public void run() {
                     imageView.setImageBitmap(sourceBitmap);
                 }
             });
         }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        this.activity = getActivity();
    }

    public void myClickHandler(View view) {
        if (view.getId() == R.id.button_apply_filter) {
            // With no preview produced yet, apply behaves like cancel.
            if (filteredBitmap == null) {
                callback.onFilterCancelled();

            } else {
                // Example: the user browses to index 3 and taps apply, so appliedIndex becomes 3;
                // a later cancel after browsing to index 5 restores 3.
                appliedIndex = selectedIndex;
                Parameter appliedParameter = new Parameter(filterFragment.effectParams);
                callback.onFilterApplied(filteredBitmap, appliedParameter);
                callback.onIndexRestored(appliedIndex);
            }
        } else if (view.getId() == R.id.button_lib_cancel ) {
            callback.onIndexRestored(appliedIndex);
            filterFragment.resetAll();
            callback.onFilterCancelled();
        } else {
            // The header is looked up again if it has not been found yet.
            if (headerView == null) {
                headerView = getView().findViewById(R.id.full_fragment_apply_filter_header);
            }
            // Any other option button is passed on to the filter fragment
            int id = view.getId();
            // The reset button also reveals the header before the child handles it.
            if (id == R.id.button_filter_reset) {
                headerView.setVisibility(View.VISIBLE);
                }
            filterFragment.onOptionSelected(id);
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_full_filter, container, false);
        imageView = view.findViewById(R.id.imageView1);
        headerView = view.findViewById(R.id.full_fragment_apply_filter_header);
        titleView = view.findViewById(R.id.txt_fragment_effect_title);
        // The post runs showFilterFragment only after onCreateView has returned the layout that
        // holds fragment_container.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showFilterFragment(false);
            }
        });
        return view;
    }

    /**
     * Always reports the filter as unlocked.
     */
    public boolean isFilterLocked() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }


    /**
     * Implemented by the host to receive cancel, apply and index-restore events from
     * myClickHandler and closeFilterFragment.
     */
    public interface ApplyFilterCallback {
        void onFilterCancelled();

        void onFilterApplied(Bitmap filteredBitmap, Parameter appliedParameter);

        void onIndexRestored(int index);

    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int filterTool);
    }

    public interface ChangeListener {
    }

}
