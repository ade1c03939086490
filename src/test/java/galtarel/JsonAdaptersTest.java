/*
 * Tests the package's JSON adapters directly on JsonReader and JsonWriter streams, then the array
 * and runtime-type adapters that the package's own Gson returns. The helpers write to a string and
 * read from one, so each assertion compares raw JSON text.
 */
package galtarel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class JsonAdaptersTest {
    static class Base { int a = 1; }
    static class Sub extends Base { int b = 2; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String write(TypeAdapter adapter, Object value) throws IOException {
        StringWriter out = new StringWriter();
        adapter.write(new JsonWriter(out), value);
        return out.toString();
    }

    private static Object read(TypeAdapter<?> adapter, String json) throws IOException {
        return adapter.read(new JsonReader(new StringReader(json)));
    }

    @Test
    void registryAdaptersReadAndWriteThroughStreams() throws IOException {
        assertEquals(true, read(AdapterRegistry.BOOLEAN, "true"));
        // A quoted string is also accepted as a boolean.
        assertEquals(false, read(AdapterRegistry.BOOLEAN, "\"false\""));
        assertNull(read(AdapterRegistry.BOOLEAN, "null"));
        assertEquals("2.5", write(AdapterRegistry.DOUBLE, 2.5));
        assertEquals("null", write(AdapterRegistry.DOUBLE, null));
        assertNull(read(AdapterRegistry.DOUBLE, "null"));
        // Under the default flags, NaN is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> write(AdapterRegistry.DOUBLE, Double.NaN));
        // The flags are static, so the finally block restores lenient true and special values
        // false for later tests; null still reads and writes as null under the changed flags.
        AdapterFlags.setLenient(false);
        AdapterFlags.setSerializeSpecialFloatingPointValues(true);
        try {
            assertNull(read(AdapterRegistry.DOUBLE, "null"));
            assertEquals("null", write(AdapterRegistry.DOUBLE, null));
        } finally {
            AdapterFlags.setLenient(true);
            AdapterFlags.setSerializeSpecialFloatingPointValues(false);
        }
        // A whole number read through NUMBER equals the Double 3.0.
        assertEquals(3.0, read(AdapterRegistry.NUMBER, "3"));
        assertEquals("null", write(AdapterRegistry.NUMBER, null));
        UUID id = new UUID(1, 2);
        // The written UUID text reads back as an equal UUID.
        assertEquals(id, read(AdapterRegistry.UUID, write(AdapterRegistry.UUID, id)));
        assertEquals("null", write(AdapterRegistry.CLASS, null));
        // The factory from forPattern is given a null Gson, so it needs none to create the date
        // adapter.
        TypeAdapter<Date> date = DateTypeAdapter.DATE.forPattern("yyyy-MM-dd").create(null, TypeToken.get(Date.class));
        assertEquals("\"1970-01-02\"", write(date, read(date, "\"1970-01-02\"")));
        assertFalse(SqlTypeAdapters.SQL_AVAILABLE);
    }

    @Test
    void arrayAndRuntimeTypeAdaptersThroughGson() throws IOException {
        Gson gson = new Gson();
        assertArrayEquals(new int[][] {{1, 2}, {3}}, (int[][]) read(gson.getAdapter(TypeToken.get(int[][].class)), "[[1,2],[3]]"));
        // Each element is written by its runtime class, so the Sub element also carries b, written
        // before a, and a null element stays null.
        assertEquals("[{\"a\":1},{\"b\":2,\"a\":1},null]", write(gson.getAdapter(TypeToken.get(Base[].class)), new Base[] {new Base(), new Sub(), null}));
        // A plain Object, which has no fields, is written as an empty object.
        assertEquals("[\"x\",1,{}]", write(gson.getAdapter(TypeToken.get(Object[].class)), new Object[] {"x", 1, new Object()}));
    }
}
