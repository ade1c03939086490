/*
 * Strings go through Gson's built-in STRING adapter.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a string through Gson's own adapter.
 */
final class StringTypeAdapter extends GsonTypeAdapter<String> {
    StringTypeAdapter() {
        super(TypeAdapters.STRING);
    }
}
