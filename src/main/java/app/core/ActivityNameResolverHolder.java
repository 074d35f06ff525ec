package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

public final class ActivityNameResolverHolder
{
    static ActivityNameResolver resolver;

    public static String resolveName(String name)
    {
        if (resolver == null)
        {
            // Not thread safe; a concurrent call only repeats the lookup.
            resolver = CommonsRegistry.INSTANCE.lookup(ActivityNameResolver.class, new ActivityNameResolverFactory());
        }
        return resolver.resolve(name);
    }
}
