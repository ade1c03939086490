/*
 * Answers with one adapter for exactly two raw classes and with null for anything else.
 */
package galtarel;

import com.google.gson.reflect.TypeToken;

/**
 * Serves one adapter for a base class and one of its subclasses.
 */
final class SubtypeFactory implements AdapterFactory {
    private final Class<?> base;
    private final Class<?> sub;
    private final TypeAdapter<?> adapter;

    SubtypeFactory(Class<?> base, Class<?> sub, TypeAdapter<?> adapter) {
        this.base = base;
        this.sub = sub;
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // Identity comparison, so a third class below base, other than sub, gets null.
        return typeToken.getRawType() == base || typeToken.getRawType() == sub ? (TypeAdapter<T>) adapter : null;
    }
}
