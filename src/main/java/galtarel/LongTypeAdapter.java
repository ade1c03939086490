/*
 * long values go through Gson's built-in LONG adapter.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a long through Gson's own adapter.
 */
final class LongTypeAdapter extends GsonTypeAdapter<Number> {
    LongTypeAdapter() {
        super(TypeAdapters.LONG);
    }
}
