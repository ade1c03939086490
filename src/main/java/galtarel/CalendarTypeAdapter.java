/*
 * The constructor hands Gson's CALENDAR adapter to GsonTypeAdapter, so the JSON form matches
 * Gson's.
 */
package galtarel;

import com.google.gson.internal.bind.TypeAdapters;

/**
 * Reads and writes a Calendar through Gson's own adapter.
 */
final class CalendarTypeAdapter extends GsonTypeAdapter<java.util.Calendar> {
    CalendarTypeAdapter() {
        super(TypeAdapters.CALENDAR);
    }
}
