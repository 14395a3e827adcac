/*
 * Shows one blur slider that starts at 10 and mirrors its value in a label. Every later change,
 * whether by touch or by code, goes to the BlurListener from setListener, which must be set before
 * the slider moves.
 */
package app.cut;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

public class BlurFragment extends Fragment {

    public SeekBar blurSeekBar;
    public TextView blurCountText;
    public BlurListener listener;
    public View rootView;

    public void setListener(BlurListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_blur_fragment, container, false);
        blurSeekBar = rootView.findViewById(R.id.seekbar_blur_cut);
        blurCountText = rootView.findViewById(R.id.tvBlurCount);

        // The start value is written before the change listener is attached, so the listener is
        // not told about this 10.
        int currentLevel = 10;
        blurCountText.setText(String.valueOf(currentLevel));
        blurSeekBar.setProgress(currentLevel);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blurCountText.setText(String.valueOf(progress));
                // fromUser is ignored, so programmatic setProgress calls are reported too, and
                // listener is used without a null check.
                listener.onBlurChanged(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return rootView ;
    }

    public void onBlurLevel(int level) {

    }

    public interface BlurListener {

        void onBlurChanged(int level);
    }
}
