/*
 * The constructor passes Gson's built-in ATOMIC_INTEGER_ARRAY adapter to GsonTypeAdapter, so the
 * JSON form matches Gson's.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes an AtomicIntegerArray through Gson's own adapter.
 */
final class AtomicIntegerArrayTypeAdapter extends GsonTypeAdapter<java.util.concurrent.atomic.AtomicIntegerArray> {
    AtomicIntegerArrayTypeAdapter() {
        super(TypeAdapters.ATOMIC_INTEGER_ARRAY);
    }
}
