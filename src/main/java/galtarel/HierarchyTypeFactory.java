/*
 * Answers with its adapter for the stored class and any class assignable to it, such as subclasses
 * and implementors, and with null for everything else.
 */
package galtarel;

import com.google.gson.reflect.TypeToken;

/**
 * Serves one adapter for a class and every class below it.
 */
final class HierarchyTypeFactory implements AdapterFactory {
    private final Class<?> type;
    private final TypeAdapter<?> adapter;

    HierarchyTypeFactory(Class<?> type, TypeAdapter<?> adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // Example: with type Number, a request for Integer or Long gets the adapter, while String
        // gets null.
        return type.isAssignableFrom(typeToken.getRawType()) ? (TypeAdapter<T>) adapter : null;
    }
}
