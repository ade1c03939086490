/*
 * Passes Gson's built-in URI adapter to the GsonTypeAdapter base and adds no behaviour of its own.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a URI through Gson's own adapter.
 */
final class UriTypeAdapter extends GsonTypeAdapter<java.net.URI> {
    UriTypeAdapter() {
        super(TypeAdapters.URI);
    }
}
