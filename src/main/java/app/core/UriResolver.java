/*
 * Strategy for turning a file into a Uri for a given context.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public interface UriResolver {

   Uri resolveUri(Context context, File file);
}
