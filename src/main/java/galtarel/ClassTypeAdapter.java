/*
 * The constructor hands Gson's CLASS adapter to GsonTypeAdapter, so this behaves exactly as that
 * adapter does.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a class name through Gson's own adapter.
 */
final class ClassTypeAdapter extends GsonTypeAdapter<Class> {
    ClassTypeAdapter() {
        super(TypeAdapters.CLASS);
    }
}
