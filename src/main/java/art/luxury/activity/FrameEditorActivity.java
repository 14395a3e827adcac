package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.feature.sticker.FrameItem;
import app.watermark.WatermarkAdapter;
import app.watermark.WatermarkItems;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * The launcher: holds the current photo, shows it, and opens each editor screen on it from the tool row.
 * A screen's result becomes the current photo; its close or cancel just closes it.
 */
public class FrameEditorActivity extends AppCompatActivity {
    public static final String EXTRA_PATH = "path";

    private Bitmap currentPhoto;
    private ImageView photoView;
    private LinearLayout toolRow;
    private RecyclerView watermarkList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_editor);
        photoView = findViewById(R.id.photo_view);
        toolRow = findViewById(R.id.tool_row);
        watermarkList = findViewById(R.id.watermark_list);

        addTool("Watermark", v -> showWatermarks());
        addTool("Body", v -> openBody(false));
        addTool("Hair", v -> openBody(true));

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

    /** Saves the current photo to a file and opens the body editor on it, in its hair-colour mode if hairColor. */
    private void openBody(boolean hairColor) {
        if (currentPhoto == null) {
            return;
        }
        File file = new File(getCacheDir(), "body.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            currentPhoto.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        startActivity(new Intent(this, SlimBodyActivity.class).putExtra("path", file.getAbsolutePath())
                .putExtra("orientationImage", ExifInterface.ORIENTATION_NORMAL).putExtra("HairColor", hairColor));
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
