package app.core;

import org.json.JSONArray;

/** The metadata sent along with a message: a JSON array of metadata objects. */
public final class ArrayWrapper {
    public final JSONArray array;

    public ArrayWrapper(JSONArray array) {
        this.array = array;
    }
}
