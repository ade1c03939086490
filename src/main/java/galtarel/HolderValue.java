package galtarel;

import com.google.gson.stream.JsonReader;
import galtarel.support.Holder;

import java.io.IOException;
import java.util.Map;

final class HolderValue extends ReflectiveTypeAdapter {
    private final Holder holder;

    HolderValue(Holder holder, Map map) {
        super(map);
        this.holder = holder;
    }

    @Override
    Object value() {
        // Each call asks the holder to construct again rather than reusing one value.
        return holder.construct();
    }

    @Override
    void set(Object object, JsonReader fieldInfo, Deserializer deserializer) throws IllegalAccessException, IOException {
        // The deserializer fills the field on the object itself; the map is not used here.
        deserializer.readInto(fieldInfo, object);
    }

    @Override
    Object unwrap(Object x) {
        return x;
    }
}
