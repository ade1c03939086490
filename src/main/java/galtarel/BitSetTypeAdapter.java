/*
 * The constructor hands Gson's BIT_SET adapter to GsonTypeAdapter, so output matches Gson's.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a bit set through Gson's own adapter.
 */
final class BitSetTypeAdapter extends GsonTypeAdapter<java.util.BitSet> {
    BitSetTypeAdapter() {
        super(TypeAdapters.BIT_SET);
    }
}
