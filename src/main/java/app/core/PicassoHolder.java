package app.core;

import com.squareup.picasso.Picasso;

/** The one Picasso of the message list, made on first use from the application context. */
public final class PicassoHolder {
    public static Picasso picasso;

    private PicassoHolder() {
    }
}
