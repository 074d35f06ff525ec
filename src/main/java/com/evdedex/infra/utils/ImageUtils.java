package com.evdedex.infra.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.evdedex.infra.Infra;

import java.io.File;
import java.io.InputStream;

/**
 * Images of the conversation: the camera's output file, an image's size, the window background.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * A new file for the camera to write a photo into (files/images/&lt;brand&gt;/), as a URI of
     * the messaging FileProvider.
     */
    public static Uri createCaptureUri(Context context, String brandId) {
        File folder = new File(context.getFilesDir(), "images/" + brandId);
        folder.mkdirs();
        File file = new File(folder, "capture_" + System.currentTimeMillis() + ".jpg");
        String authority = Infra.getFileProviderAuthorityPrefix() + context.getApplicationInfo().packageName;
        return FileProvider.getUriForFile(context, authority, file);
    }

    /** The image's bounds (outWidth/outHeight; -1 when it cannot be read), without decoding it. */
    public static BitmapFactory.Options readImageBounds(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.outWidth = -1;
        options.outHeight = -1;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // Unreadable: the bounds stay -1.
        }
        return options;
    }

    /**
     * The image's size: its longer side in pixels, 0 when unknown. A photo (camera or photo picker)
     * and an image picked as a document are measured alike.
     */
    public static int getLongerSide(BitmapFactory.Options bounds, boolean photo) {
        return Math.max(0, Math.max(bounds.outWidth, bounds.outHeight));
    }

    /** The bitmap scaled to fill the screen, as the window's background. */
    public static Drawable createWindowBackground(Activity activity, WindowManager windowManager, Bitmap bitmap) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = Math.max(1, metrics.widthPixels);
        int height = Math.max(1, metrics.heightPixels);
        return new BitmapDrawable(activity.getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
    }
}
