/*
 * Shows one shop item large on a dark, translucent backdrop and removes itself on any tap.
 */
package app.sticker.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.core.feature.sticker.FrameItem;

/**
 * A shop material shown large over the shop; a tap closes it.
 */
public class ShopPreviewFragment extends Fragment {
    /**
     * Set only by newInstance, not kept in the fragment's arguments. When it is null, only the
     * backdrop shows.
     */
    private FrameItem item;

    public static ShopPreviewFragment newInstance(FrameItem item) {
        ShopPreviewFragment fragment = new ShopPreviewFragment();
        fragment.item = item;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(getContext());
        view.setBackgroundColor(0xCC000000);
        if (item != null) {
            view.setImageResource(item.getDrawableId());
        }
        // commitAllowingStateLoss lets the removal go through even after the activity's state is
        // saved.
        view.setOnClickListener(v -> requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss());
        return view;
    }
}
