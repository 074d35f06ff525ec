package com.dorrifen.banking.android.commons.util

import android.content.Context
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import java.io.File

/**
 * The app's Picasso: images are kept in a memory cache that is cleared when memory runs low;
 * Picasso's own disk cache directory is not used and is deleted.
 */
object PicassoLoader {

    private const val PICASSO_CACHE_DIR = "picasso-cache"

    @Volatile
    private var memoryCache: LruCache? = null

    /** Deletes Picasso's disk cache directory and installs the app's Picasso, once. */
    @JvmStatic
    fun deleteRedundantPicassoCacheDir(context: Context) {
        File(context.cacheDir, PICASSO_CACHE_DIR).deleteRecursively()
        synchronized(this) {
            if (memoryCache == null) {
                val cache = LruCache(context)
                try {
                    Picasso.setSingletonInstance(Picasso.Builder(context).memoryCache(cache).build())
                    memoryCache = cache
                } catch (alreadySet: IllegalStateException) {
                    // A Picasso was installed before; its cache stays its own.
                }
            }
        }
    }

    /** Drops every image held in memory. */
    fun clear() {
        memoryCache?.clear()
    }
}
