/*
 * Shows the fragment_buy_premium_dialog layout as a plain fragment that the host adds and that
 * removes itself on dismiss, after telling an optional listener. onCreateView inflates the layout
 * and captures the host activity and its application, cast to AppController; dismiss later depends
 * on that activity.
 */
package app.canvas.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import art.luxury.mainHome.AppController;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

public class PremiumDialogFragment extends Fragment {
    public interface DismissListener {
        void onDismiss();
    }

    public AppController appController;
    public FragmentActivity activity;
    public DismissListener dismissListener;

    /**
     * Stores the lightBg flag in the fragment's arguments under that key.
     */
    public static PremiumDialogFragment newInstance(boolean lightBg) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("lightBg", lightBg);

        PremiumDialogFragment fragment = new PremiumDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Calls the listener, if one is set, before committing the removal of this fragment, and
     * always returns true. The activity field is only set in onCreateView, so calling dismiss
     * earlier throws a NullPointerException.
     */
    public boolean dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        activity.getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
        return true;
    }

    /** Whether the prompt is on screen: added and not being removed. */
    public boolean isShowing() {
        return isAdded() && !isRemoving();
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_premium_dialog, container, false);

        activity = getActivity();
        appController = (AppController) activity.getApplication();

        return view;
    }
}
