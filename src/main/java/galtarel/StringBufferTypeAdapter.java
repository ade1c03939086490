/*
 * StringBuffer values go through Gson's built-in STRING_BUFFER adapter.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a StringBuffer through Gson's own adapter.
 */
final class StringBufferTypeAdapter extends GsonTypeAdapter<StringBuffer> {
    StringBufferTypeAdapter() {
        super(TypeAdapters.STRING_BUFFER);
    }
}
