/*
 * int values go through Gson's built-in INTEGER adapter.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes an int through Gson's own adapter.
 */
final class IntegerTypeAdapter extends GsonTypeAdapter<Number> {
    IntegerTypeAdapter() {
        super(TypeAdapters.INTEGER);
    }
}
