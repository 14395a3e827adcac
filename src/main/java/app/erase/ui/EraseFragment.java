/*
 * Hosts an EraseView that edits a bitmap between a header and a footer, and reports the outcome to
 * an EraseCallback. The host creates it with newInstance, then passes the bitmap and callback
 * through setters before the view is built, since onCreateView scales and measures that bitmap.
 * The eraser button writes the current crop to a private file and opens CutActivity for a result.
 * onActivityResult reads that same file back into the EraseView. Apply hands back the result
 * bitmap only when the view reports changes, and the seek bar sets the view's image count, never
 * below 1.
 */
package app.erase.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import art.luxury.activity.CutActivity;

import androidx.fragment.app.FragmentActivity;

import app.core.util.ImageUtils;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as the click listener for all four buttons and as the EraseView's listener, so the view
 * can reveal the erase controls through showEraseControls.
 */
public class EraseFragment extends Fragment implements View.OnClickListener, EraseView.EraseListener {
  /**
   * Cleared in onDetach; every call through it is null-checked.
   */
  public EraseCallback callback;
  public EraseView eraseView;
  public LinearLayout.LayoutParams layoutParams;
  public LinearLayout linear;
  public final int noValue = -1;
  public View rootView;
  /**
   * The same code is passed to startActivityForResult and matched in onActivityResult.
   */
  public final int request_code_crop = 2312;
  /**
   * Replaced in onCreateView by its scaled copy, which is the bitmap the EraseView receives.
   */
  public Bitmap sourceBitmap;
  public LinearLayout footer;
  public LinearLayout supportFooter;
  public TextView tvCount;
  public AppCompatSeekBar seekBar;
  public int valueSelect = -1;
  /**
   * Captured once in onCreate and used for file access, toasts and the display size.
   */
  public FragmentActivity mContext;

  public interface EraseCallback {
    void onApply(Bitmap bitmap);

    void onClose(boolean confirmed);
  }

  /**
   * The Bundle stays empty; the bitmap and callback arrive through setters, not arguments.
   */
  public static EraseFragment newInstance() {
    EraseFragment masterFragment = new EraseFragment();
    masterFragment.setArguments(new Bundle());
    return masterFragment;
  }

  /**
   * The only shown path that reports onClose(true); the buttons report false.
   */
  public void confirmClose() {
    if (this.callback != null) {
      this.callback.onClose(true);
    }
  }

  /**
   * Must be set before onCreateView, which scales it and reads its width and height.
   */
  public void setSourceBitmap(Bitmap bitmap) {
    this.sourceBitmap = bitmap;
  }

  public void setCallback(EraseCallback eraseCallback) {
    this.callback = eraseCallback;
  }

  @Override
  public void showEraseControls() {
    this.rootView.findViewById(R.id.btnEraser).setVisibility(View.VISIBLE);
    this.footer.setVisibility(View.VISIBLE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // request_code_crop is the code passed when CutActivity is opened below; other results, missing
    // data or a dropped view are ignored.
    if (requestCode == request_code_crop && resultCode == Activity.RESULT_OK && data != null && this.eraseView != null) {
      // Reads the file written by the eraser click, and try-with-resources closes the stream.
      // BitmapFactory returns null for undecodable data, and that value is passed on as is.
      try (FileInputStream cropStream = this.mContext.openFileInput("tmp191119")) {
        this.eraseView.setCroppedBitmap(BitmapFactory.decodeStream(cropStream));
      } catch (IOException e) {
        // A failed read, such as a missing file, is only logged and the view keeps its current
        // crop.
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btnEraser:
        // Save the current crop to a temporary file and open the cut screen
        if (this.eraseView != null) {
          Bitmap bitmapCrop = this.eraseView.getCroppedBitmap();
          // The cast requires an ArrayList, which putParcelableArrayListExtra needs.
          ArrayList<Point> pathCrops = (ArrayList<Point>) this.eraseView.getPointsList();
          try {
            // A private file replaces any earlier file of the same name.
            FileOutputStream fos = this.mContext.openFileOutput("tmp191119", Context.MODE_PRIVATE);
            // PNG keeps transparency, and the quality value is ignored for this lossless format.
            bitmapCrop.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
          } catch (Exception e) {
            // Without the crop written, the cut screen would open on a stale or missing file.
            Toast.makeText(this.mContext, R.string.error, Toast.LENGTH_LONG).show();
            return;
          }
          Intent intent = new Intent(this.mContext, CutActivity.class);
          // CutActivity receives the crop path, the marker 999 under "from", the point list and
          // the crop's left and top bounds.
          intent.putParcelableArrayListExtra("crop_path", pathCrops);
          intent.putExtra("from", 999);
          intent.putParcelableArrayListExtra("points", this.eraseView.getListPoint());
          intent.putExtra("boundLeft", this.eraseView.getBoundLeft());
          intent.putExtra("boundTop", this.eraseView.getBoundTop());
          // Started from the fragment so this fragment's onActivityResult receives the result.
          startActivityForResult(intent, request_code_crop);
          return;
        }
        return;
      case R.id.btnReset:
        if (this.eraseView != null) {
          this.eraseView.reset();
          // INVISIBLE hides the footer but keeps its space; showEraseControls makes it visible again.
          this.rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
          return;
        }
        return;
      case R.id.button_apply_action:
        if (this.eraseView != null) {
          // Without changes, apply behaves like cancel and reports onClose(false).
          if (this.eraseView.hasChanges()) {
            Bitmap result = this.eraseView.getResultBitmap();
            if (this.callback != null) {
              this.callback.onApply(result);
              return;
            }
            return;
          } else if (this.callback != null) {
            this.callback.onClose(false);
            return;
          } else {
            return;
          }
        } else {
          return;
        }
      case R.id.button_cancel_action:
        if (this.callback != null) {
          this.callback.onClose(false);
          return;
        }
        return;
      default:
        return;
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // getActivity is read here, so mContext is set before onCreateView uses it.
    this.mContext = getActivity();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    this.callback = null;
    this.eraseView = null;
    this.rootView = null;
  }

  public ImageButton applyButton;

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    setHasOptionsMenu(true);
    this.rootView = layoutInflater.inflate(R.layout.fragment_motion, viewGroup, false);
    applyButton = this.rootView.findViewById(R.id.button_apply_action);
    this.rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
    this.rootView.findViewById(R.id.btnReset).setOnClickListener(this);
    this.rootView.findViewById(R.id.btnEraser).setOnClickListener(this);
    this.linear = this.rootView.findViewById(R.id.linear);
    FrameLayout frameLayout = this.rootView.findViewById(R.id.apply_header);
    this.footer = this.rootView.findViewById(R.id.footer);
    this.supportFooter = this.rootView.findViewById(R.id.supportFooter);
    this.seekBar = this.rootView.findViewById(R.id.seekBar);
    this.tvCount = this.rootView.findViewById(R.id.tvCount);
    this.seekBar.setOnSeekBarChangeListener(this.seekListener);
    this.applyButton.setOnClickListener(this);
    // Shown each time the view is created, including after recreation.
    Toast.makeText(this.mContext, getResources().getString(R.string.toast_draw), Toast.LENGTH_LONG).show();
    // Uses the whole display, not the fragment's own size, as the space to fit.
    final int width = this.mContext.getWindowManager().getDefaultDisplay().getWidth();
    final int height = this.mContext.getWindowManager().getDefaultDisplay().getHeight();
    // Subtracted twice below, once for the header and once for the footer.
    final int dimension = (int) getResources().getDimension(R.dimen.header_height);
    // Fit the bitmap into the space between header and footer, then center it
    this.sourceBitmap = ImageUtils.scaleBitmap(this.sourceBitmap, width, height - (dimension * 2));
    // Example: screen 1080x1920, header 150, scaled bitmap 1080x810 gives (1620-810)/2 = 405 here
    // and a horizontal margin of 0.
    final int verticalMargin = (height - dimension * 2 - this.sourceBitmap.getHeight()) / 2;
    // Example: a 900-pixel-wide bitmap on a 1080-pixel screen gives (1080-900)/2 = 90 on each
    // side.
    final int horizontalMargin = (width - this.sourceBitmap.getWidth()) / 2;
    // The view gets the scaled bitmap and this fragment as its listener.
    this.eraseView = new EraseView(getContext(), this.sourceBitmap, this);
    this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    // Adding the header height to top and bottom places the view between the bars; with the
    // numbers above each becomes 405+150 = 555.
    this.layoutParams.setMargins(horizontalMargin, verticalMargin + dimension, horizontalMargin, verticalMargin + dimension);
    this.linear.addView(this.eraseView, this.layoutParams);
    // Moves the header frame to the end of its parent's drawing order so it stays above the added
    // view.
    frameLayout.bringToFront();
    // Stays hidden until the EraseView calls showEraseControls.
    this.footer.setVisibility(View.INVISIBLE);
    // Setting the progress can fire seekListener, which is why the EraseView must already exist
    // here; the label starts at the same 5.
    this.seekBar.setProgress(5);
    this.tvCount.setText("5");
    return this.rootView;
  }

  /**
   * Clamps the count to at least 1: progress 0 or 1 shows "1" and sets 1, while progress 7 sets 7.
   */
  public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (progress <= 1) {
        tvCount.setText(String.valueOf(1));
        eraseView.setImageCount(1);
      } else {
        tvCount.setText(String.valueOf(progress));
        eraseView.setImageCount(progress);
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
  };
}
