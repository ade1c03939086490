/*
 * The constructor passes Gson's built-in ATOMIC_BOOLEAN adapter to GsonTypeAdapter, so the JSON
 * form matches Gson's.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes an AtomicBoolean through Gson's own adapter.
 */
final class AtomicBooleanTypeAdapter extends GsonTypeAdapter<java.util.concurrent.atomic.AtomicBoolean> {
    AtomicBooleanTypeAdapter() {
        super(TypeAdapters.ATOMIC_BOOLEAN);
    }
}
