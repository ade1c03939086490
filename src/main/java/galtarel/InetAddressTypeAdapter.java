/*
 * InetAddress values are read and written by Gson's built-in INET_ADDRESS adapter.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes an InetAddress through Gson's own adapter.
 */
final class InetAddressTypeAdapter extends GsonTypeAdapter<java.net.InetAddress> {
    InetAddressTypeAdapter() {
        super(TypeAdapters.INET_ADDRESS);
    }
}
