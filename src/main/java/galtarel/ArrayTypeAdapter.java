/*
 * Converts Java arrays of any component type, primitives included, to and from JSON arrays. The
 * given component adapter is wrapped once in RuntimeTypeAdapterWrapper and every element goes
 * through it. Reading buffers the elements in a list and then builds the array with reflection;
 * writing walks the array with reflection.
 */
package galtarel;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes an array as a JSON array; each element is written by the adapter of its
 * runtime class.
 */
final class ArrayTypeAdapter<E> extends TypeAdapter<Object> {
    private final TypeAdapter<Object> componentTypeAdapter;
    private final Class<E> componentType;

    @SuppressWarnings("unchecked")
    ArrayTypeAdapter(Gson gson, TypeAdapter<E> componentTypeAdapter, Class<E> componentType) {
        // The wrapper is built once here and shared by read and write.
        this.componentTypeAdapter = new RuntimeTypeAdapterWrapper(gson, (TypeAdapter<Object>) componentTypeAdapter, componentType);
        this.componentType = componentType;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Elements are buffered because the array length is known only after endArray; for
        // example, [1,2,3] with component int gives an int[3].
        List<Object> list = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            list.add(componentTypeAdapter.read(in));
        }
        in.endArray();
        // Array.newInstance and Array.set also work for primitive component types, unboxing each
        // value that was read.
        Object array = Array.newInstance(componentType, list.size());
        for (int i = 0; i < list.size(); i++) {
            Array.set(array, i, list.get(i));
        }
        return array;
    }

    @Override
    public void write(JsonWriter out, Object array) throws IOException {
        if (array == null) {
            out.nullValue();
            return;
        }
        out.beginArray();
        // Array.get boxes primitive elements, so one Object adapter serves every component type.
        for (int i = 0, length = Array.getLength(array); i < length; i++) {
            componentTypeAdapter.write(out, Array.get(array, i));
        }
        out.endArray();
    }
}
