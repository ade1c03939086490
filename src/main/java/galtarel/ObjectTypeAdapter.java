/*
 * Reads any JSON value through Gson's Object adapter, optionally with a custom number strategy.
 * Writing looks up the adapter for the value's runtime class in the local Gson and hands the value
 * to it.
 */
package galtarel;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberStrategy;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads any JSON value as maps, lists, strings, numbers and booleans through Gson's own Object
 * adapter; writes a value by the adapter of its runtime class.
 */
final class ObjectTypeAdapter extends GsonTypeAdapter<Object> {
    private final Gson gson;

    ObjectTypeAdapter() {
        this(null, null, null);
    }

    ObjectTypeAdapter(Gson gson, ToNumberStrategy numberStrategy, Object unused) {
        // With no strategy, the shared default Gson's Object adapter is used; otherwise a new Gson
        // is built just to carry the strategy.
        super(numberStrategy == null ? GSON.getAdapter(Object.class)
                : new GsonBuilder().setObjectToNumberStrategy(numberStrategy).create().getAdapter(Object.class));
        this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter out, Object value) throws IOException {
        // Without a local Gson, or for null, writing falls back to Gson's own Object adapter.
        if (gson == null || value == null) {
            super.write(out, value);
            return;
        }
        // Looks up the adapter by the value's runtime class, not by Object.
        TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(value.getClass()));
        // If the lookup gives another ObjectTypeAdapter, writing through it would come back here
        // for the same class without end, so an empty object {} is written instead.
        if (adapter instanceof ObjectTypeAdapter) {
            out.beginObject();
            out.endObject();
            return;
        }
        adapter.write(out, value);
    }
}
