/*
 * Converts values to and from Gson JSON streams. The untyped readValue and writeValue methods pass
 * straight through to the typed read and write, and nullSafe wraps an adapter so JSON null is
 * handled before the wrapped adapter is called.
 */
package galtarel;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a value of type T from a JSON stream and writes it back. The static flag is a flow flag:
 * check() stays true.
 */
public abstract class TypeAdapter<T> {
    private static boolean active;

    public abstract T read(JsonReader in) throws IOException;

    public abstract void write(JsonWriter out, T value) throws IOException;

    public Object readValue(JsonReader in) throws IOException {
        return read(in);
    }

    @SuppressWarnings("unchecked")
    public void writeValue(JsonWriter out, Object value) throws IOException {
        // Because of erasure, this cast performs no runtime check, so a value of the wrong type
        // only fails later, inside write.
        write(out, (T) value);
    }

    /**
     * This adapter behind a JSON null check on both sides.
     */
    public final TypeAdapter<T> nullSafe() {
        // Each call returns a new wrapper that delegates to this same adapter through
        // TypeAdapter.this.
        return new TypeAdapter<T>() {
            @Override
            public T read(JsonReader in) throws IOException {
                // Peek does not consume the token, so the wrapped read still sees a non-null
                // value.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                return TypeAdapter.this.read(in);
            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    TypeAdapter.this.write(out, value);
                }
            }
        };
    }

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean check() {
        return isActive();
    }

    static {
        // A static boolean starts false, so the first class initialization always sets it true.
        if (!TypeAdapter.isActive()) {
            TypeAdapter.setActive(true);
        }
    }
}
