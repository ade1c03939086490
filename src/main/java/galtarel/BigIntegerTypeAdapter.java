/*
 * The constructor hands Gson's BIG_INTEGER adapter to GsonTypeAdapter, so the JSON form matches
 * Gson's.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a BigInteger through Gson's own adapter.
 */
final class BigIntegerTypeAdapter extends GsonTypeAdapter<java.math.BigInteger> {
    BigIntegerTypeAdapter() {
        super(TypeAdapters.BIG_INTEGER);
    }
}
