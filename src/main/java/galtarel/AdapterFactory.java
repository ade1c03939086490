package galtarel;

import com.google.gson.reflect.TypeToken;

/**
 * Makes the adapter for a type it knows, or returns null for any other type.
 */
interface AdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
