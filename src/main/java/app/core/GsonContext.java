package app.core;

import com.google.gson.Gson;

/**
 * The Gson instance request bodies are written with.
 */
public final class GsonContext {
    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
