package art.luxury.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.canvas.data.ImageResources;
import app.canvas.text.ImageSliderFragment;

import app.core.feature.sticker.FrameItem;
import app.watermark.WatermarkAdapter;
import app.watermark.WatermarkItems;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * The launcher: holds the current photo, shows it, and opens each editor screen on it from the tool row.
 * A screen's result becomes the current photo; its close or cancel just closes it.
 */
public class FrameEditorActivity extends AppCompatActivity {
    public static final String EXTRA_PATH = "path";
    /** The tool each slider cover stands for, by cover position. */
    private static final String[] COVER_TOOLS = {"Watermark", "Glitch"};

    private Bitmap currentPhoto;
    private ImageView photoView;
    private LinearLayout toolRow;
    private RecyclerView watermarkList;
    private final Map<String, Button> tools = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_editor);
        photoView = findViewById(R.id.photo_view);
        toolRow = findViewById(R.id.tool_row);
        watermarkList = findViewById(R.id.watermark_list);

        addTool("Watermark", v -> showWatermarks());
        setUpSlider();

        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (path != null) {
            setCurrentPhoto(BitmapFactory.decodeFile(path));
        }
    }

    public Bitmap getCurrentPhoto() {
        return currentPhoto;
    }

    public void setCurrentPhoto(Bitmap bitmap) {
        currentPhoto = bitmap;
        photoView.setImageBitmap(bitmap);
    }

    private void addTool(String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        toolRow.addView(button);
        tools.put(label, button);
    }

    /** The slider: a page per cover, then a native-ad page and a server-ad page. A cover opens its tool. */
    private void setUpSlider() {
        final int covers = ImageResources.sliderImages.length;
        ViewPager pager = findViewById(R.id.slider_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                int type = position < covers ? 0
                        : position == covers ? ImageSliderFragment.TYPE_NATIVE : ImageSliderFragment.TYPE_SERVER_AD;
                ImageSliderFragment page = ImageSliderFragment.newInstance(position, type);
                page.setCoverClickListener(index -> tools.get(COVER_TOOLS[index]).performClick());
                return page;
            }

            @Override
            public int getCount() {
                return covers + 2;
            }
        });
    }

    /** Shows an editor screen over the photo. */
    private void showScreen(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(R.id.editor_container, fragment, tag).commit();
    }

    /** Closes an editor screen. */
    private void closeScreen(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private void showWatermarks() {
        WatermarkAdapter adapter = new WatermarkAdapter(WatermarkItems.createWatermarks(this), this, 0);
        adapter.setOnItemClickListener((item, position) -> stampWatermark(item));
        watermarkList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        watermarkList.setAdapter(adapter);
        watermarkList.setVisibility(View.VISIBLE);
    }

    /** Draws the watermark at a quarter of the photo's width into its bottom right corner. */
    private void stampWatermark(FrameItem item) {
        if (currentPhoto == null) {
            return;
        }
        Bitmap mark = BitmapFactory.decodeResource(getResources(), item.getDrawableId());
        Bitmap result = currentPhoto.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth() / 4;
        int height = width * mark.getHeight() / mark.getWidth();
        int margin = result.getWidth() / 40;
        int right = result.getWidth() - margin;
        int bottom = result.getHeight() - margin;
        new Canvas(result).drawBitmap(mark, null, new Rect(right - width, bottom - height, right, bottom), null);
        setCurrentPhoto(result);
        watermarkList.setVisibility(View.GONE);
    }
}
