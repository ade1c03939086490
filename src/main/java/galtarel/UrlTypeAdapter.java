/*
 * Passes Gson's built-in URL adapter to the GsonTypeAdapter base and adds no behaviour of its own.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a URL through Gson's own adapter.
 */
final class UrlTypeAdapter extends GsonTypeAdapter<java.net.URL> {
    UrlTypeAdapter() {
        super(TypeAdapters.URL);
    }
}
