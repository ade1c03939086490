/*
 * Reads a JSON object into a fresh instance by matching each member name against a field map, and
 * writes an object as one member per map entry. Subclasses supply the new instance, the step that
 * stores one field, and the final conversion of the filled instance.
 */
package galtarel;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Reads and writes an object as a JSON object, one field per name of its map; a subclass makes
 * the object, fills a field and gives the result.
 */
abstract class ReflectiveTypeAdapter extends TypeAdapter<Object> {
    /**
     * Name to field step; only names present here are read, and every entry is written.
     */
    private final Map<String, Deserializer> fields;

    ReflectiveTypeAdapter(Map<String, Deserializer> fields) {
        this.fields = fields;
    }

    /**
     * Gives a new, empty instance to fill for each read.
     */
    abstract Object value();

    abstract void set(Object object, JsonReader in, Deserializer deserializer) throws IllegalAccessException, IOException;

    /**
     * Turns the filled instance into the returned value.
     */
    abstract Object unwrap(Object value);

    @Override
    public Object read(JsonReader in) throws IOException {
        // JSON null becomes null without calling value().
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        Object object = value();
        in.beginObject();
        while (in.hasNext()) {
            // Member names without an entry are skipped with their whole value, so unknown members
            // do not fail the read.
            Deserializer field = fields.get(in.nextName());
            if (field == null) {
                in.skipValue();
                continue;
            }
            try {
                set(object, in, field);
            } catch (IllegalAccessException e) {
                // Access failures are wrapped in MapBase so read can keep the IOException-only
                // signature.
                throw new MapBase(e);
            }
        }
        in.endObject();
        // unwrap runs only after the closing brace has been consumed.
        return unwrap(object);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // A null object is written as JSON null, not as an empty object.
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        // Members are written in the map's iteration order; each field writes its own value after
        // its name.
        for (Map.Entry<String, Deserializer> field : fields.entrySet()) {
            out.name(field.getKey());
            try {
                field.getValue().write(out, value);
            } catch (IllegalAccessException e) {
                // Same wrapping as in read.
                throw new MapBase(e);
            }
        }
        out.endObject();
    }
}
