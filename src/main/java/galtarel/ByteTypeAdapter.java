/*
 * Typed on Number because Gson's BYTE adapter, passed to GsonTypeAdapter here, is a Number
 * adapter.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a byte through Gson's own adapter.
 */
final class ByteTypeAdapter extends GsonTypeAdapter<Number> {
    ByteTypeAdapter() {
        super(TypeAdapters.BYTE);
    }
}
