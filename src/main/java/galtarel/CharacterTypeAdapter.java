/*
 * The constructor hands Gson's CHARACTER adapter to GsonTypeAdapter, so the JSON form matches
 * Gson's.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a char through Gson's own adapter.
 */
final class CharacterTypeAdapter extends GsonTypeAdapter<Character> {
    CharacterTypeAdapter() {
        super(TypeAdapters.CHARACTER);
    }
}
