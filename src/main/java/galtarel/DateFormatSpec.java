/*
 * Reads and writes dates as JSON strings through one java.text.DateFormat built in US locale from
 * a pattern or a style, with the date type deciding which Date subclass a parsed value becomes.
 * Read turns JSON null into null and otherwise parses and adapts. Write turns null into JSON null
 * and otherwise formats. One DateFormat instance is shared by every call on this adapter, so both
 * paths lock on it.
 */
package galtarel;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a date as text in one format and reads it back as the date type's own class.
 */
final class DateFormatSpec extends TypeAdapter<Date> {
    private final DateTypeAdapter dateType;
    private final DateFormat format;

    /**
     * The last parameter is never read; only the pattern and dateType matter.
     */
    DateFormatSpec(DateTypeAdapter dateType, String pattern, Object unused) {
        this(dateType, new SimpleDateFormat(pattern, Locale.US));
    }

    DateFormatSpec(DateTypeAdapter dateType, int style, Object unused) {
        this(dateType, DateFormat.getDateInstance(style, Locale.US));
    }

    DateFormatSpec(DateTypeAdapter dateType, int dateStyle, int timeStyle, Object unused) {
        this(dateType, DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US));
    }

    /**
     * All public constructors end here, so format is never null once built.
     */
    private DateFormatSpec(DateTypeAdapter dateType, DateFormat format) {
        this.dateType = dateType;
        this.format = format;
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        // JSON null is consumed and returned as null without touching the formatter.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        // DateFormat instances are not thread-safe, so parse and format each hold the formatter's
        // lock.
        synchronized (format) {
            try {
                // adapt turns the parsed java.util.Date into the date type's class, for example a
                // java.sql.Timestamp with the same milliseconds.
                return dateType.adapt(format.parse(text));
            } catch (ParseException e) {
                // The message carries the failing text and the JSON path just read, and the
                // ParseException is kept as the cause.
                throw new JsonSyntaxException("Failed parsing '" + text + "' as Date; at path " + in.getPreviousPath(), e);
            }
        }
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        synchronized (format) {
            // Formatting runs under the same lock as parsing.
            out.value(format.format(value));
        }
    }
}
