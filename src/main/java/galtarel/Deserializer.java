/*
 * One field's read and write step, used by ReflectiveTypeAdapter for every name in its field map.
 */
package galtarel;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * One field of an object read and written by a reflective adapter.
 */
interface Deserializer {
    /**
     * Reads the current JSON value into the matching field of target.
     */
    void readInto(JsonReader in, Object target) throws IOException, IllegalAccessException;

    void write(JsonWriter out, Object source) throws IOException, IllegalAccessException;
}
