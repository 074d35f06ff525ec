/*
 * Maps a file to a content URI through androidx FileProvider, under the authority given at
 * construction.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public final class FileProviderUriResolver implements UriResolver {
  private String authority;

  public FileProviderUriResolver(String authority) {
    Preconditions.checkParameter(authority, "");
    this.authority = authority;
  }

  @Override
  public final Uri resolveUri(Context context, File file) {
    Preconditions.checkParameter(context, "");
    Preconditions.checkParameter(file, "");
    // getUriForFile throws IllegalArgumentException for files outside the paths configured for
    // this authority.
    Uri uri = FileProvider.getUriForFile(context, authority, file);
    Preconditions.checkValue(uri, "");
    return uri;
  }
}
