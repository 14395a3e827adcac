package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.MyPaint;

import app.canvas.data.ImageResources;
import app.canvas.text.EffectEditorFragment;
import app.canvas.text.FilterFragment2;
import app.canvas.text.FilterFragment;
import app.canvas.text.GalleryChooserFragment;
import app.canvas.text.ImageSliderFragment;
import app.canvas.text.PremiumDialogFragment;
import app.canvas.text.TextStickerFragment;
import app.canvas.util.ThumbnailLoader;
import app.colorfill.BrushColorFragment;
import app.core.feature.fragment.OverlayView;
import app.core.feature.host.EditorHost;
import app.core.feature.sticker.FrameItem;
import app.crop.CropFragment;
import app.erase.ui.EraseFragment;
import app.glitch.GlitchFragment;
import app.navigation.FragmentHelper;
import app.sticker.model.ShopItemListener;
import app.sticker.shop.StickerShopFragment;
import app.watermark.WatermarkAdapter;
import app.watermark.WatermarkItems;
import art.luxury.widgets.textsticker.TextData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * The launcher: holds the current photo, shows it, and opens each editor screen on it from the tool row.
 * A screen's result becomes the current photo; its close or cancel just closes it.
 */
public class FrameEditorActivity extends AppCompatActivity implements ShopItemListener {
    public static final String EXTRA_PATH = "path";
    private static final int REQUEST_ERASER = 2312;
    /** The tool each slider cover stands for, by cover position. */
    private static final String[] COVER_TOOLS = {"Glitch", "Filter"};

    private Bitmap currentPhoto;
    private ImageView photoView;
    private LinearLayout toolRow;
    private RecyclerView watermarkList;
    private final Map<String, Button> tools = new HashMap<>();
    private Bitmap eraserSource;
    private OverlayView overlayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_editor);
        photoView = findViewById(R.id.photo_view);
        toolRow = findViewById(R.id.tool_row);
        watermarkList = findViewById(R.id.watermark_list);

        addTool("Watermark", v -> showWatermarks());
        addTool("Motion", photoTool(v -> openMotion()));
        addTool("Glitch", photoTool(v -> openGlitch()));
        addTool("Crop", photoTool(v -> openCrop()));
        addTool("Color", photoTool(v -> openBrushColor()));
        addTool("Open", v -> pickPhoto(0));
        addTool("Blur", photoTool(v -> openBlur()));
        addTool("Filter", photoTool(v -> openFilter()));
        addTool("Overlay", photoTool(v -> openOverlay()));
        addTool("Body", v -> openBody(false));
        addTool("Hair", v -> openBody(true));
        addTool("Shop", v -> openShop());
        addTool("Text", photoTool(v -> openText()));
        setUpSlider();

        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (path != null) {
            setCurrentPhoto(BitmapFactory.decodeFile(path));
        } else {
            pickPhoto(0);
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

    /** A tool that works on the current photo: without one, it does nothing. */
    private View.OnClickListener photoTool(View.OnClickListener listener) {
        return v -> {
            if (currentPhoto != null) {
                listener.onClick(v);
            }
        };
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

    /** Shows an editor screen over the photo; while it is shown, the system back goes to its back hook. */
    private void showScreen(Fragment fragment, String tag, Runnable back) {
        getOnBackPressedDispatcher().addCallback(fragment, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back.run();
            }
        });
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

    /** Makes a screen's applied result the current photo and closes the screen; its close just closes it. */
    private EraseFragment.EraseCallback resultCallback(Fragment fragment) {
        return new EraseFragment.EraseCallback() {
            @Override
            public void onApply(Bitmap bitmap) {
                setCurrentPhoto(bitmap);
                closeScreen(fragment);
            }

            @Override
            public void onClose(boolean confirmed) {
                closeScreen(fragment);
            }
        };
    }

    /** Opens the motion cut on the current photo; its result becomes the current photo. */
    private void openMotion() {
        EraseFragment fragment = EraseFragment.newInstance();
        fragment.setSourceBitmap(currentPhoto);
        fragment.setCallback(resultCallback(fragment));
        showScreen(fragment, "motion", () -> closeScreen(fragment));
    }

    private void openGlitch() {
        GlitchFragment fragment = new GlitchFragment();
        fragment.setSourceBitmap(currentPhoto);
        fragment.setResultListener(resultCallback(fragment));
        showScreen(fragment, "glitch", () -> closeScreen(fragment));
    }

    private void openCrop() {
        CropFragment fragment = new CropFragment();
        fragment.setCropBitmap(currentPhoto);
        fragment.setCropListener(new CropFragment.CropListener() {
            @Override
            public void onCropApplied(int left, int top, int right, int bottom) {
                setCurrentPhoto(Bitmap.createBitmap(currentPhoto, left, top, right - left, bottom - top));
                closeScreen(fragment);
            }

            @Override
            public void onCropCancelled() {
                closeScreen(fragment);
            }
        });
        showScreen(fragment, "crop", fragment::cancel);
    }

    /** Colour brush: the painted photo becomes the current photo. */
    private void openBrushColor() {
        BrushColorFragment fragment = BrushColorFragment.newInstance();
        fragment.setSourceBitmap(currentPhoto);
        fragment.setResultListener(new BrushColorFragment.ColorResultListener() {
            @Override
            public void onBitmapConfirmed(Bitmap resultBitmap) {
                setCurrentPhoto(resultBitmap);
                closeScreen(fragment);
            }

            @Override
            public void onEditFinished(boolean saved) {
                closeScreen(fragment);
            }
        });
        showScreen(fragment, "brush_color", fragment::cancel);
    }

    /** Opens the gallery chooser; its first picked image, upright, goes to onPhotoPicked with requestCode. */
    public void pickPhoto(int requestCode) {
        GalleryChooserFragment chooser = new GalleryChooserFragment();
        chooser.listener = new GalleryChooserFragment.SelectionListener() {
            @Override
            public void onSubmit(long[] ids, int[] imageType, boolean singleMode, boolean compressEnabled, boolean keepOrientation) {
                closeScreen(chooser);
                onPhotoPicked(requestCode, ThumbnailLoader.decode(FrameEditorActivity.this, ids[0], imageType[0], 1024));
            }

            @Override
            public void onClose() {
                closeScreen(chooser);
            }
        };
        showScreen(chooser, GalleryChooserFragment.TAG, chooser::handleBackPress);
    }

    /** A pick for the overlay screen (request 8228) becomes a new sticker there; any other, the current photo. */
    private void onPhotoPicked(int requestCode, Bitmap bitmap) {
        if (requestCode == 8228 && overlayView != null && overlayView.isAdded()) {
            overlayView.addStickerView(bitmap, null);
        } else {
            setCurrentPhoto(bitmap);
        }
    }

    private void openBlur() {
        EffectEditorFragment fragment = EffectEditorFragment.newInstance();
        fragment.setSourceBitmap(currentPhoto);
        fragment.setEffectListener(resultCallback(fragment));
        showScreen(fragment, "effect", () -> closeScreen(fragment));
    }

    /**
     * Erases an effect back to its source with CutActivity's erase tools: the effect is the layer, the source shows
     * under it; the erased layer over the source becomes the current photo and the effect screen closes.
     */
    public void openEraser(String from, Bitmap source, Bitmap effect) {
        File sourceFile = new File(getCacheDir(), "eraser_source.png");
        try (OutputStream layerOut = openFileOutput(CutActivity.FILE, MODE_PRIVATE);
             OutputStream sourceOut = new FileOutputStream(sourceFile)) {
            effect.compress(Bitmap.CompressFormat.PNG, 100, layerOut);
            source.compress(Bitmap.CompressFormat.PNG, 100, sourceOut);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        eraserSource = source;
        startActivityForResult(new Intent(this, CutActivity.class).putExtra("from", from)
                .putExtra("background_path", sourceFile.getPath()), REQUEST_ERASER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ERASER && resultCode == RESULT_OK) {
            try (InputStream in = openFileInput(CutActivity.FILE)) {
                Bitmap result = eraserSource.copy(Bitmap.Config.ARGB_8888, true);
                new Canvas(result).drawBitmap(BitmapFactory.decodeStream(in), null,
                        new Rect(0, 0, result.getWidth(), result.getHeight()), null);
                setCurrentPhoto(result);
                closeScreen(getSupportFragmentManager().findFragmentByTag("effect"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Filters: FilterFragment2 hosting FilterFragment; a locked texture or overlay opens the premium prompt.
    private void openFilter() {
        FilterFragment2 fragment = new FilterFragment2();
        fragment.setSourceBitmap(currentPhoto);
        fragment.setCallback(new FilterFragment2.ApplyFilterCallback() {
            public void onFilterCancelled() {
                closeScreen(fragment);
            }

            public void onFilterApplied(Bitmap filteredBitmap, Parameter appliedParameter) {
                setCurrentPhoto(filteredBitmap);
                closeScreen(fragment);
            }

            public void onIndexRestored(int index) {
            }
        });
        // Once its FilterFragment is set up: the premium prompt for locked items, and the photo for its lists.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                if (f instanceof FilterFragment && f.getParentFragment() == fragment) {
                    fm.unregisterFragmentLifecycleCallbacks(this);
                    ((FilterFragment) f).loadCallback = () -> getSupportFragmentManager().beginTransaction()
                            .add(R.id.editor_container, PremiumDialogFragment.newInstance(false), FragmentHelper.TAG_PREMIUM)
                            .commit();
                    fragment.updatePreview(currentPhoto, null);
                }
            }
        }, true);
        showScreen(fragment, "filter", fragment::closeFilterFragment);
    }

    /** The filter layouts' android:onClick="myClickHandler" buttons: handed to the shown FilterFragment2. */
    public void myClickHandler(View view) {
        FilterFragment2 fragment = (FilterFragment2) getSupportFragmentManager().findFragmentByTag("filter");
        if (fragment != null && fragment.isVisible()) {
            fragment.myClickHandler(view);
        }
    }

    @Override
    public void onBackPressed() {
        PremiumDialogFragment dialog = FragmentHelper.findPremiumDialog(this);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            return;
        }
        super.onBackPressed();
    }

    /** The overlay screen: its save makes the composed photo current; its back closes it through closeOverlay. */
    private void openOverlay() {
        overlayView = new OverlayView();
        overlayView.setSourceBitmap(currentPhoto);
        overlayView.setReturnToActivity(true);
        overlayView.setHostListener(new EditorHost.OverlayFrameHostListener() {
            @Override
            public void onSave(Bitmap bitmap) {
                setCurrentPhoto(bitmap);
                closeOverlay();
            }

            @Override
            public void onClose(boolean saved) {
                closeOverlay();
            }
        });
        showScreen(overlayView, "overlay", overlayView::handleBack);
    }

    public void closeOverlay() {
        closeScreen(overlayView);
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

    /** The materials shop: its back closes it; the system back goes to the shop's own onBackPressed. */
    private void openShop() {
        StickerShopFragment fragment = new StickerShopFragment();
        fragment.setCategory(0);
        fragment.setCloseListener(() -> closeScreen(fragment));
        showScreen(fragment, "shop", fragment::onBackPressed);
    }

    /** A shop item that is not previewed: the shop closes, and with the overlay screen open it becomes a sticker there. */
    @Override
    public void onShopItemClick(FrameItem item, int position) {
        closeScreen(getSupportFragmentManager().findFragmentByTag("shop"));
        if (overlayView != null && overlayView.isAdded()) {
            overlayView.addStickerView(BitmapFactory.decodeResource(getResources(), item.getDrawableId()), null);
        }
    }

    /** Text: the applied text is drawn on the current photo. */
    private void openText() {
        TextStickerFragment fragment = new TextStickerFragment();
        fragment.setArguments(new Bundle());
        fragment.setListener(textData -> {
            setCurrentPhoto(drawText(textData));
            closeScreen(fragment);
        });
        showScreen(fragment, "text", () -> closeScreen(fragment));
    }

    /**
     * Draws the text's lines over its background, aligned within the widest line; its screen position maps onto the
     * photo as the photo view shows it.
     */
    private Bitmap drawText(TextData data) {
        Bitmap result = currentPhoto.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Matrix toPhoto = new Matrix();
        photoView.getImageMatrix().invert(toPhoto);
        int[] at = new int[2];
        photoView.getLocationOnScreen(at);
        toPhoto.preTranslate(-at[0], -at[1]);
        canvas.concat(toPhoto);
        String[] lines = data.text.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, data.paint.measureText(line));
        }
        Paint.FontMetrics metrics = data.paint.getFontMetrics();
        float spacing = data.paint.getFontSpacing();
        Paint background = new Paint();
        background.setColor(data.getBackgroundColor());
        canvas.drawRect(data.x, data.y + metrics.ascent, data.x + width,
                data.y + metrics.descent + (lines.length - 1) * spacing, background);
        float x = data.x + width * MyPaint.getAlignment(data.paint) / 2;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, data.y + i * spacing, data.paint);
        }
        return result;
    }
}
