/*
 * Locale values go through Gson's built-in LOCALE adapter.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a Locale through Gson's own adapter.
 */
final class LocaleTypeAdapter extends GsonTypeAdapter<java.util.Locale> {
    LocaleTypeAdapter() {
        super(TypeAdapters.LOCALE);
    }
}
