/*
 * Shows the image file named by the KEY_CHOOSE extra and, on share, sends that path as a
 * FileProvider content URI with a read grant so the receiving app can open it.
 */
package art.luxury.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * Shows the photo saved at the path KEY_CHOOSE and shares it with ACTION_SEND.
 */
public class SaveAndShareActivity extends AppCompatActivity {
    public static final String KEY_CHOOSE = "KEY_CHOOSE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_and_share);
        String path = getIntent().getStringExtra(KEY_CHOOSE);
        ((ImageView) findViewById(R.id.imgSaved)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.btnBackSaved).setOnClickListener(v -> finish());
        findViewById(R.id.btnShareSaved).setOnClickListener(v -> {
            // The MIME type is always image/jpeg, whatever the file holds.
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share to"));
        });
    }
}
