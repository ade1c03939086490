/*
 * StringBuilder values go through Gson's built-in STRING_BUILDER adapter.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a StringBuilder through Gson's own adapter.
 */
final class StringBuilderTypeAdapter extends GsonTypeAdapter<StringBuilder> {
    StringBuilderTypeAdapter() {
        super(TypeAdapters.STRING_BUILDER);
    }
}
