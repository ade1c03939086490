package galtarel;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class DoubleTypeAdapter
extends TypeAdapter<Number> {
    final SerializationPolicy policy;

    DoubleTypeAdapter(SerializationPolicy reflectionPolicy) {
        this.policy = reflectionPolicy;
    }

    public Double read(JsonReader jsonReader) throws IOException {
        JsonReader reader;
        boolean lenient = AdapterFlags.isLenient();
        if (lenient || jsonReader.peek() == JsonToken.NULL) {
            reader = jsonReader;
            if (reader.peek() == JsonToken.NULL) {
                try {
                    jsonReader.nextNull();
                    return null;
                } catch (IOException iOException) {
                    throw DoubleTypeAdapter.propagate(iOException);
                }
            }
            reader = jsonReader;
        } else {
            reader = jsonReader;
        }
        return reader.nextDouble();
    }

    public void write(JsonWriter jsonWriter, Number number) throws IOException {
        Number value;
        boolean special = AdapterFlags.isSerializeSpecialFloatingPointValues();
        if (special && number != null) {
            value = number;
        } else {
            value = number;
            if (value == null) {
                try {
                    jsonWriter.nullValue();
                    return;
                } catch (IOException iOException) {
                    throw DoubleTypeAdapter.propagate(iOException);
                }
            }
            value = number;
        }
        double d = value.doubleValue();
        SerializationPolicy.checkValid(d);
        jsonWriter.value(d);
    }

    private static IOException propagate(IOException iOException) {
        return iOException;
    }
}
