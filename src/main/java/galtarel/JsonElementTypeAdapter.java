/*
 * Whole JSON trees are read and written by Gson's built-in JSON_ELEMENT adapter.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a JSON tree through Gson's own adapter.
 */
final class JsonElementTypeAdapter extends GsonTypeAdapter<com.google.gson.JsonElement> {
    JsonElementTypeAdapter() {
        super(TypeAdapters.JSON_ELEMENT);
    }
}
