/*
 * Looks up the adapter for a type by asking each factory in list order and keeping the first
 * non-null answer. Every type no factory claims falls back to Gson's own adapter, wrapped in a
 * GsonTypeAdapter. The factory list is fixed at construction, and factories receive this instance
 * so they can look up nested types themselves.
 */
package galtarel;

import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

/**
 * Hands out adapters: the first of its factories that knows a type serves it, and any other type
 * is handed on to Gson's own adapter for it.
 */
public final class Gson {
    /**
     * Order decides precedence: an earlier factory that answers for a type hides every later one,
     * and RuntimeTypeAdapterFactory is asked only after all the AdapterRegistry factories
     * declined.
     */
    private final List<AdapterFactory> factories = Arrays.asList(
            AdapterRegistry.JSON_ELEMENT_FACTORY, AdapterRegistry.OBJECT_FACTORY,
            AdapterRegistry.STRING_FACTORY, AdapterRegistry.BOOLEAN_FACTORY, AdapterRegistry.BYTE_FACTORY,
            AdapterRegistry.SHORT_FACTORY, AdapterRegistry.INTEGER_FACTORY, AdapterRegistry.ATOMIC_INTEGER_FACTORY,
            AdapterRegistry.ATOMIC_BOOLEAN_FACTORY, AdapterRegistry.ATOMIC_INTEGER_ARRAY_FACTORY,
            AdapterRegistry.CHARACTER_FACTORY, AdapterRegistry.STRING_BUILDER_FACTORY,
            AdapterRegistry.STRING_BUFFER_FACTORY, AdapterRegistry.URL_FACTORY, AdapterRegistry.URI_FACTORY,
            AdapterRegistry.UUID_FACTORY, AdapterRegistry.CURRENCY_FACTORY, AdapterRegistry.LOCALE_FACTORY,
            AdapterRegistry.INET_ADDRESS_FACTORY, AdapterRegistry.BIT_SET_FACTORY, AdapterRegistry.CALENDAR_FACTORY,
            AdapterRegistry.CLASS_FACTORY, new RuntimeTypeAdapterFactory());

    /**
     * Returns the first non-null result; a factory returning null means "not mine".
     */
    public <T> TypeAdapter<T> getAdapter(TypeToken<T> type) {
        for (AdapterFactory factory : factories) {
            TypeAdapter<T> adapter = factory.create(this, type);
            if (adapter != null) {
                return adapter;
            }
        }
        // Fallback: no factory matched, so Gson's own adapter for the type is wrapped in a new
        // GsonTypeAdapter on every such call.
        return new GsonTypeAdapter<>(GsonTypeAdapter.GSON.getAdapter(type));
    }
}
