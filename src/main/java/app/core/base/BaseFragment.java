/*
 * Base screen that inflates getLayoutId() without attaching it to the container and passes the new
 * view to the one-argument onViewCreated. It forwards the fragment's start and stop to
 * onFragmentStart and onFragmentStop, each after the framework's own handling.
 */
package app.core.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A screen that inflates its getLayoutId() and hands the view to onViewCreated(View).
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;

    public abstract int getLayoutId();

    public abstract void onViewCreated(View view);

    public abstract void onFragmentStart();

    public abstract void onFragmentStop();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach, so it stays null until the fragment is attached to a context.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        onFragmentStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        onFragmentStop();
    }
}
