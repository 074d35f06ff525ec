package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Reads drawables from styled attributes; one given as a resource id is loaded through
 * AppCompatResources (so vector drawables load too).
 */
public final class StyleResolver {
    private final Context context;

    public final TypedArray attributes;

    public StyleResolver(Context context, TypedArray attributes) {
        this.context = context;
        this.attributes = attributes;
    }

    public Drawable getDrawable(int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                return AppCompatResources.getDrawable(context, resourceId);
            }
        }
        return attributes.getDrawable(index);
    }
}
