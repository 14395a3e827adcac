/*
 * Shows a crop view over a bitmap with eleven mode buttons and reports either the chosen crop
 * edges or a cancel through CropListener. The host calls setCropBitmap and setCropListener before
 * the fragment starts. onStart rebuilds the crop view on every start from cropBitmap and the
 * screen size, then resets it to mode 0. Every button shares one click listener that routes by
 * view id through myClickHandler. Mode buttons switch both the crop view's mode and the
 * highlighted button, while apply, OK and cancel reach the listener only once onStart has set
 * cropEnabled.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

public class CropFragment extends Fragment {
    public f.i.a.g.d.a_2 cropView;
    public CropFragment.CropListener cropListener;
    /**
     * Stays false until onStart runs and gates the listener calls made by the apply, OK and cancel
     * buttons.
     */
    public boolean cropEnabled;
    public String aspectRatio;
    public String presetName;
    public Bitmap cropBitmap;
    /**
     * Index N holds the button that selects crop mode N, from button1 at 0 to button11 at 10.
     */
    public Button[] modeButtons;
    public Context hostContext;
    public Activity hostActivity;
    public View.OnClickListener buttonClickListener;
    public int currentMode;

    public CropFragment() {
        this.cropEnabled = false;
        // One instance serves every button in the view and dispatches by id.
        this.buttonClickListener = new CropFragment.ButtonClickListener();
        this.currentMode = 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields hold the attaching activity, read after super.onAttach; hostContext is later
        // passed to the crop view in onStart.
        this.hostContext = this.getActivity();
        this.hostActivity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        final HorizontalScrollView scrollView = view.findViewById(R.id.horizontalScrollView);
        final LinearLayout footer = view.findViewById(R.id.ll_fragment_crop_footer);
        // getMeasuredWidth returns 0 until the footer has been measured, so the scroll is posted
        // with a delay instead of running here. It moves right by the width of the footer's first
        // child, and the 1500 ms runnable then undoes it.
        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.scrollTo(footer.getChildAt(0).getMeasuredWidth(), 0);
            }
        }, 500L);
        scrollView.postDelayed(new Runnable() {
            public void run() {
                // Scrolls back to the start after the first scroll.
                scrollView.fullScroll(View.FOCUS_LEFT);
            }
        }, 1500L);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on every start, so the crop view below is always built with a null aspect ratio.
        this.aspectRatio = null;
        this.presetName = null;
        this.cropEnabled = true;
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // The height passed is the screen height minus a fixed 156 pixels. cropBitmap must have
        // been supplied through setCropBitmap before this point.
        this.cropView = new f.i.a.g.d.a_2(this.hostContext, this.aspectRatio, metrics.widthPixels, metrics.heightPixels - 156, this.cropBitmap, 1);
        RelativeLayout cropLayout = this.getView().findViewById(R.id.crop_view_container);
        RelativeLayout.LayoutParams cropParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cropParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        cropParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // A crop view from an earlier start (a return from another screen) is replaced, not stacked.
        cropLayout.removeAllViews();
        cropLayout.addView(this.cropView, cropParams);

        this.modeButtons = new Button[11];
        this.modeButtons[0] = this.getView().findViewById(R.id.button1);
        this.modeButtons[1] = this.getView().findViewById(R.id.button2);
        this.modeButtons[2] = this.getView().findViewById(R.id.button3);
        this.modeButtons[3] = this.getView().findViewById(R.id.button4);
        this.modeButtons[4] = this.getView().findViewById(R.id.button5);
        this.modeButtons[5] = this.getView().findViewById(R.id.button6);
        this.modeButtons[6] = this.getView().findViewById(R.id.button7);
        this.modeButtons[7] = this.getView().findViewById(R.id.button8);
        this.modeButtons[8] = this.getView().findViewById(R.id.button9);
        this.modeButtons[9] = this.getView().findViewById(R.id.button10);
        this.modeButtons[10] = this.getView().findViewById(R.id.button11);
        this.modeButtons[0].setOnClickListener(this.buttonClickListener);
        this.modeButtons[1].setOnClickListener(this.buttonClickListener);
        this.modeButtons[2].setOnClickListener(this.buttonClickListener);
        this.modeButtons[3].setOnClickListener(this.buttonClickListener);
        this.modeButtons[4].setOnClickListener(this.buttonClickListener);
        this.modeButtons[5].setOnClickListener(this.buttonClickListener);
        this.modeButtons[6].setOnClickListener(this.buttonClickListener);
        this.modeButtons[7].setOnClickListener(this.buttonClickListener);
        this.modeButtons[8].setOnClickListener(this.buttonClickListener);
        this.modeButtons[9].setOnClickListener(this.buttonClickListener);
        this.modeButtons[10].setOnClickListener(this.buttonClickListener);
        // Apply and OK share one branch in myClickHandler, and cancel goes to cancelIfEnabled.
        this.getView().findViewById(R.id.button_ok).setOnClickListener(this.buttonClickListener);
        this.getView().findViewById(R.id.button_apply_action).setOnClickListener(this.buttonClickListener);
        this.getView().findViewById(R.id.button_cancel_action).setOnClickListener(this.buttonClickListener);
        // Every start begins in mode 0 with button1 highlighted, whatever mode was chosen before.
        highlightMode(0);
        cropView.setMode(0);
    }

    /**
     * Requires cropListener to be set. Before onStart, cropEnabled is false and the press is
     * ignored.
     */
    public final void cancelIfEnabled() {
        if (this.cropEnabled) {
            this.cropListener.onCropCancelled();
        }

    }

    public final void applyIfEnabled() {
        if (this.cropEnabled) {
            // Reads the crop view's current edges at the moment of the press and reports them in
            // left, top, right, bottom order.
            this.cropListener.onCropApplied(this.cropView.getLeftPos(), this.cropView.getTopPos(), this.cropView.getRightPos(), this.cropView.getBottomPos());

        }

    }

    public void cancel() {
        // Unlike cancelIfEnabled, this calls the listener whether or not onStart has run.
        this.cropListener.onCropCancelled();
    }

    public void setCropBitmap(Bitmap cropBitmap) {
        this.cropBitmap = cropBitmap;
    }

    public void setCropListener(CropFragment.CropListener listener) {
        this.cropListener = listener;
    }

    /**
     * Resets all eleven buttons to main_title_text, then paints the chosen one red_main, so
     * modeNumber must be 0 to 10. For example, highlightMode(3) leaves only button4 red.
     */
    public void highlightMode(int modeNumber) {
        for(int x = 0; x < this.modeButtons.length; ++x) {
            this.modeButtons[x].setTextColor(ContextCompat.getColor(this.getActivity(), R.color.main_title_text));
        }

        this.modeButtons[modeNumber].setTextColor(ContextCompat.getColor(this.getActivity(), R.color.red_main));
    }

    /**
     * Button N selects crop mode N - 1 and highlights the same index, setting the mode on the view
     * before updating the highlight. Ids not listed reach default and are ignored.
     */
    public void myClickHandler(View view) {
        switch(view.getId()) {
            case R.id.button1:
                this.cropView.setMode(0);
                this.highlightMode(0);
                return;
            case R.id.button2:
                this.cropView.setMode(1);
                this.highlightMode(1);
                return;
            case R.id.button3:
                this.cropView.setMode(2);
                this.highlightMode(2);
                return;
            case R.id.button4:
                this.cropView.setMode(3);
                this.highlightMode(3);
                return;
            case R.id.button5:
                this.cropView.setMode(4);
                this.highlightMode(4);
                return;
            case R.id.button6:
                this.cropView.setMode(5);
                this.highlightMode(5);
                return;
            case R.id.button7:
                this.cropView.setMode(6);
                this.highlightMode(6);
                return;
            case R.id.button8:
                this.cropView.setMode(7);
                this.highlightMode(7);
                return;
            case R.id.button9:
                this.cropView.setMode(8);
                this.highlightMode(8);
                return;
            case R.id.button10:
                this.cropView.setMode(9);
                this.highlightMode(9);
                return;
            case R.id.button11:
                this.cropView.setMode(10);
                this.highlightMode(10);
                return;
            case R.id.button_cancel_action:
                this.cancelIfEnabled();
                return;
            case R.id.button_apply_action:
                // Same as the OK button
            case R.id.button_ok:
                this.applyIfEnabled();
                return;
            default:
        }
    }

    /**
     * An inner, non-static class, so it can reach the fragment's myClickHandler; it adds no logic
     * of its own.
     */
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CropFragment.this.myClickHandler(v);
        }
    }

    public interface CropListener {
        /**
         * Receives the crop view's edge positions as read when apply or OK is pressed, whereas
         * onCropCancelled takes no arguments.
         */
        void onCropApplied(int left, int top, int right, int bottom);

        void onCropCancelled();
    }
}
