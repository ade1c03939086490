/*
 * The constructor hands Gson's BIG_DECIMAL adapter to GsonTypeAdapter, so the JSON form matches
 * Gson's.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a BigDecimal through Gson's own adapter.
 */
final class BigDecimalTypeAdapter extends GsonTypeAdapter<java.math.BigDecimal> {
    BigDecimalTypeAdapter() {
        super(TypeAdapters.BIG_DECIMAL);
    }
}
