package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Models that live while the app runs, such as the session, one per type. Unlike
 * CommonsRegistry's services they come and go, so a missing one reads as null.
 */
public final class ModelRegistry {

    private static final Map<Class<?>, Object> models = new ConcurrentHashMap<>();

    private ModelRegistry() {
    }

    /** The model stored for the type, or null when there is none. */
    public static <T> T get(Class<T> type) {
        return type.cast(models.get(type));
    }

    /** Stores the model for its type, replacing the one before. */
    public static <T> void put(Class<T> type, T model) {
        models.put(type, model);
    }

    public static void remove(Class<?> type) {
        models.remove(type);
    }

    public static boolean contains(Class<?> type) {
        return models.containsKey(type);
    }

    // Connect and web banking: the shared SessionData that the screens fill in.
    /** The model stored for the type, made with its no-argument constructor and stored when there is none. */
    public static <T> T getOrCreate(Class<T> type) {
        return type.cast(models.computeIfAbsent(type, key -> {
            try {
                return key.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make " + key.getName(), e);
            }
        }));
    }
}
