/*
 * short values go through Gson's built-in SHORT adapter.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a short through Gson's own adapter.
 */
final class ShortTypeAdapter extends GsonTypeAdapter<Number> {
    ShortTypeAdapter() {
        super(TypeAdapters.SHORT);
    }
}
