package app.core;

import kotlin.jvm.functions.Function0;

/**
 * Makes the resolver used when none is registered: a screen is tracked under its class's simple
 * name, whether given a full or a simple class name.
 */
public final class ActivityNameResolverFactory implements Function0<ActivityNameResolver> {

    @Override
    public ActivityNameResolver invoke() {
        return className -> className == null ? null : className.substring(className.lastIndexOf('.') + 1);
    }
}
