package app.sticker.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * The user's downloaded materials. This build has no material source, so it shows its empty message; back
 * removes it.
 */
public class MyMaterialFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_material, container, false);
        root.findViewById(R.id.btn_my_material_back).setOnClickListener(v ->
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss());
        return root;
    }
}
