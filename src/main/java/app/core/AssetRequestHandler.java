package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.InputStream;
import java.lang.reflect.Method;

import okio.Okio;
import okio.Source;

/** A {@link RequestHandler} for loading images in local assets. */
public final class AssetRequestHandler extends RequestHandler {
    private static final int PREFIX_LENGTH = "file:///android_asset/".length();

    private final Context context;
    /**
     * Guards the one-time fetch of assets from the context.
     */
    private final Object lock = new Object();

    private AssetManager assets;

    public AssetRequestHandler(Context context) {
        this.context = context;
    }

    @Override public final boolean canHandleRequest(Request request) {
        Uri uri = request.uri;
        return "file".equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override public final RequestHandler.Result load(Request request, int networkPolicy) {
        try {
            // Double-checked: the outer test skips locking once assets is set, and the inner test
            // stops two threads that both saw null from each fetching it.
            if (assets == null) {
                synchronized (lock) {
                    if (assets == null) {
                        assets = context.getAssets();
                    }
                }
            }

            AssetManager assetManager = assets;
            String path = request.uri.toString().substring(PREFIX_LENGTH);

            InputStream is;
            try {
                Object[] args = {assetManager, path};
                // The opening method is resolved reflectively once and then cached
                Object method = ReflectionCache.methods.get(-704273929);
                // On a cache miss the class is loaded through ReflectionCache, its static
                // (AssetManager, String) method is looked up, and the method is stored under the
                // same key so later loads skip the lookup.
                if (method == null) {
                    method = ((Class) ReflectionCache.loadClass((char) (10507 - (KeyEvent.getMaxKeyCode() >> 16)),
                            ViewConfiguration.getWindowTouchSlop() >> 8, KeyEvent.getDeadChar(0, 0) + 5))
                            .getMethod("Ue_", AssetManager.class, String.class);
                    ReflectionCache.methods.put(-704273929, method);
                }
                is = (InputStream) ((Method) method).invoke(null, args);
            } catch (Throwable _t) {
                // Method.invoke wraps failures of the called method in InvocationTargetException;
                // rethrowing its cause surfaces the real error instead of the wrapper.
                Throwable _t_ = _t.getCause();
                if (_t_ != null) {
                    throw _t_;
                }
                throw _t;
            }
            Source source = Okio.source(is);
            return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves load unchanged through its unchecked signature.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as-is; the RuntimeException
     * return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
