/*
 * Converts numbers to and from JSON doubles on Gson streams. Reading turns a JSON null into a null
 * Double, and writing turns a null Number into a JSON null. Non-null values are widened to double
 * and passed through SerializationPolicy.checkValid before they are written.
 */
package galtarel;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class DoubleTypeAdapter
extends TypeAdapter<Number> {
    final SerializationPolicy policy;

    DoubleTypeAdapter(SerializationPolicy policy) {
        this.policy = policy;
    }

    public Double read(JsonReader jsonReader) throws IOException {
        boolean lenient = AdapterFlags.isLenient();
        // A NULL token is consumed here and returns null. Any other token is read by nextDouble,
        // so an integer token 3 reads as 3.0.
        if (lenient || jsonReader.peek() == JsonToken.NULL) {
            if (jsonReader.peek() == JsonToken.NULL) {
                try {
                    jsonReader.nextNull();
                    return null;
                } catch (IOException iOException) {
                    throw DoubleTypeAdapter.propagate(iOException);
                }
            }
        }
        return jsonReader.nextDouble();
    }

    public void write(JsonWriter jsonWriter, Number number) throws IOException {
        boolean special = AdapterFlags.isSerializeSpecialFloatingPointValues();
        // A null Number always takes the nullValue path before doubleValue could be called on it.
        if (!special || number == null) {
            if (number == null) {
                try {
                    jsonWriter.nullValue();
                    return;
                } catch (IOException iOException) {
                    throw DoubleTypeAdapter.propagate(iOException);
                }
            }
        }
        // An Integer 7 becomes 7.0 here, before the check and the write.
        double d = number.doubleValue();
        SerializationPolicy.checkValid(d);
        jsonWriter.value(d);
    }

    private static IOException propagate(IOException iOException) {
        return iOException;
    }
}
