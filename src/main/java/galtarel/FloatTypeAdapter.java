/*
 * Float reading and writing is left entirely to Gson's built-in FLOAT adapter.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a float through Gson's own adapter.
 */
final class FloatTypeAdapter extends GsonTypeAdapter<Number> {
    FloatTypeAdapter() {
        super(TypeAdapters.FLOAT);
    }
}
