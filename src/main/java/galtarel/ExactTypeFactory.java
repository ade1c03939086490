/*
 * Answers with its adapter only when the requested raw class is exactly the stored class; it
 * answers null otherwise, so Gson goes on to the next factory.
 */
package galtarel;

import com.google.gson.reflect.TypeToken;

/**
 * Serves one adapter for exactly one class.
 */
final class ExactTypeFactory implements AdapterFactory {
    private final Class<?> type;
    private final TypeAdapter<?> adapter;

    ExactTypeFactory(Class<?> type, TypeAdapter<?> adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // Identity comparison on raw types, so a subclass of type gets null here.
        return typeToken.getRawType() == type ? (TypeAdapter<T>) adapter : null;
    }
}
