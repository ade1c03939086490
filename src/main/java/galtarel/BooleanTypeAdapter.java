/*
 * Reads and writes JSON booleans on Gson streams. A flow state taken from FlowState on each read
 * decides whether nulls and string tokens are accepted alongside literal true and false.
 */
package galtarel;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    @Override
    public Boolean read(JsonReader reader) throws IOException {
        int state = FlowState.value();
        JsonToken peek = reader.peek();
        // the token read as a string depends on the shared flow state
        JsonToken expected = JsonToken.NULL;
        // With a non-zero state, a JSON null is consumed and yields null, and string tokens become
        // the accepted alternate form.
        if (state != 0) {
            if (peek == JsonToken.NULL) {
                try {
                    reader.nextNull();
                    return null;
                } catch (IOException error) {
                    throw propagate(error);
                }
            }
            expected = JsonToken.STRING;
        }
        // Matching strings go through Boolean.parseBoolean, so "TRUE" gives true and "yes" gives
        // false; any other token is read by nextBoolean.
        return peek == expected ? Boolean.parseBoolean(reader.nextString()) : reader.nextBoolean();
    }

    @Override
    public void write(JsonWriter writer, Boolean obj) throws IOException {
        writer.value(obj);
    }

    private static IOException propagate(IOException error) {
        return error;
    }
}
