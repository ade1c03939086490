/*
 * Reads and writes java.util.Currency values by handing all work to Gson's built-in currency
 * adapter.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a Currency through Gson's own adapter.
 */
final class CurrencyTypeAdapter extends GsonTypeAdapter<java.util.Currency> {
    CurrencyTypeAdapter() {
        super(TypeAdapters.CURRENCY);
    }
}
