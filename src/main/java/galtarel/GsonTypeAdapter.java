/*
 * Base for adapters that pass reading and writing straight to one com.google.gson.TypeAdapter;
 * most of its subclasses pick one of Gson's built-in adapters in their constructors.
 */
package galtarel;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Hands reading and writing on to one of Gson's own adapters.
 */
class GsonTypeAdapter<T> extends TypeAdapter<T> {
    /**
     * One shared default Gson, used by subclasses and by the local Gson class to fetch built-in
     * adapters.
     */
    static final com.google.gson.Gson GSON = new com.google.gson.Gson();
    private final com.google.gson.TypeAdapter<T> delegate;

    GsonTypeAdapter(com.google.gson.TypeAdapter<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        // Nothing is checked or changed here; null handling and errors are whatever the delegate
        // does.
        return delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        delegate.write(out, value);
    }
}
