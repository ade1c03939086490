/*
 * Passes Gson's built-in UUID adapter to the GsonTypeAdapter base and adds no behaviour of its
 * own.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a UUID through Gson's own adapter.
 */
final class UuidTypeAdapter extends GsonTypeAdapter<java.util.UUID> {
    UuidTypeAdapter() {
        super(TypeAdapters.UUID);
    }
}
