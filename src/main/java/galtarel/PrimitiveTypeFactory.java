/*
 * Answers with one adapter for a primitive class and its boxed form, and with null for anything
 * else.
 */
package galtarel;

import com.google.gson.reflect.TypeToken;

/**
 * Serves one adapter for a primitive class and its boxed class.
 */
final class PrimitiveTypeFactory implements AdapterFactory {
    private final Class<?> unboxed;
    private final Class<?> boxed;
    private final TypeAdapter<?> adapter;

    PrimitiveTypeFactory(Class<?> unboxed, Class<?> boxed, TypeAdapter<?> adapter) {
        this.unboxed = unboxed;
        this.boxed = boxed;
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // Example: built with int.class and Integer.class, requests for either raw type get the
        // adapter and a request for Long gets null.
        return typeToken.getRawType() == unboxed || typeToken.getRawType() == boxed ? (TypeAdapter<T>) adapter : null;
    }
}
