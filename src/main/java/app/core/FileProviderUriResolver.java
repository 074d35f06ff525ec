package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class FileProviderUriResolver implements UriResolver {
  private String authority;

  public FileProviderUriResolver(String authority) {
    NullChecks.checkParameter(authority, "");
    this.authority = authority;
  }

  @Override
  public final Uri resolveUri(Context context, File file) {
    NullChecks.checkParameter(context, "");
    NullChecks.checkParameter(file, "");
    Uri uri = FileUriProvider.uriForFile(context, authority, file);
    NullChecks.checkValue(uri, "");
    return uri;
  }
}
