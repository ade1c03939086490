/*
 * The constructor passes Gson's built-in ATOMIC_INTEGER adapter to GsonTypeAdapter, so the JSON
 * form matches Gson's.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes an AtomicInteger through Gson's own adapter.
 */
final class AtomicIntegerTypeAdapter extends GsonTypeAdapter<java.util.concurrent.atomic.AtomicInteger> {
    AtomicIntegerTypeAdapter() {
        super(TypeAdapters.ATOMIC_INTEGER);
    }
}
