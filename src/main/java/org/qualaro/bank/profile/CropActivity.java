/*
 * Activity that crops the image at the Intent's data Uri to its largest centred square and hands
 * the result back to its caller. onCreateActivity decodes the image into the source field and
 * shows it; the done button runs crop(), which writes the square as JPEG to the cache and wraps a
 * FileProvider Uri for it in a CropResult. Every outcome, a read failure included, ends through
 * answer() with RESULT_OK, so the caller tells success from failure by the CropResult's contents,
 * not the result code.
 */
package org.qualaro.bank.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.banksa.bank.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.BaseActivity;
import app.core.CropResult;

/**
 * The crop screen: shows the picked image and, on "use photo", cuts its centred square into the
 * cache and answers with a CropResult under CROP_IMAGE_EXTRA_RESULT.
 */
public final class CropActivity extends BaseActivity {
    public static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    private Bitmap source;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_crop);
        try {
            // On a read failure the activity answers and finishes at once, so the button is never
            // wired to a null source.
            source = read(getIntent().getData());
        } catch (IOException e) {
            answer(new CropResult(null, e));
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(source);
        findViewById(R.id.crop_done).setOnClickListener(v -> answer(crop()));
    }

    private Bitmap read(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No image to crop");
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // openInputStream can return null and decodeStream returns null for data it cannot
            // decode; both end as an IOException.
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            return bitmap;
        }
    }

    private CropResult crop() {
        // Example: a 4000×3000 image gives side 3000, a left offset of (4000 - 3000) / 2 = 500 and
        // a top offset of 0, cutting a 3000×3000 square from the middle.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // The file name is fixed, so each crop overwrites the previous one.
        File file = new File(getCacheDir(), "croppedPhoto.jpeg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality.
            square.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return new CropResult(null, e);
        }
        // The authority must match a FileProvider declared in the app manifest with a path
        // covering the cache directory, or getUriForFile throws.
        return new CropResult(FileProvider.getUriForFile(this, "org.banksa.bank.profilephoto", file), null);
    }

    private void answer(CropResult result) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result));
        finish();
    }
}
