/*
 * Each value() call supplies a fresh object from a Gson ObjectConstructor. set fills that object
 * by passing the reader and the object to the Deserializer, and unwrap hands objects back
 * unchanged.
 */
package galtarel;

import com.google.gson.stream.JsonReader;
import com.google.gson.internal.ObjectConstructor;

import java.io.IOException;
import java.util.Map;

final class HolderValue extends ReflectiveTypeAdapter {
    private final ObjectConstructor constructor;

    HolderValue(ObjectConstructor constructor, Map map) {
        super(map);
        this.constructor = constructor;
    }

    @Override
    Object value() {
        // Each call asks the constructor to construct again rather than reusing one value.
        return constructor.construct();
    }

    @Override
    void set(Object object, JsonReader fieldInfo, Deserializer deserializer) throws IllegalAccessException, IOException {
        // The object is filled in place and set returns nothing, so the caller keeps using the
        // same instance it passed in.
        deserializer.readInto(fieldInfo, object);
    }

    @Override
    Object unwrap(Object x) {
        return x;
    }
}
