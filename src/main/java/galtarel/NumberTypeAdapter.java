/*
 * Converts JSON numbers to and from Double for Gson-style reading and writing. When Config.mode()
 * is 0, JSON null maps to a Java null in both directions; the untyped readValue and writeValue
 * delegate to the typed methods.
 */
package galtarel;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class NumberTypeAdapter extends TypeAdapter<Number>
{

    public Number read(JsonReader jsonreader)
        throws IOException
    {
// The null token is consumed with nextNull so the reader moves past it before returning.
if(Config.mode() == 0 && jsonreader.peek() == JsonToken.NULL)
{
        jsonreader.nextNull();
        return null;
}
        // Every number comes back as a Double, so an integer such as 7 is returned as 7.0.
        return Double.valueOf(jsonreader.nextDouble());
    }

    public void write(JsonWriter jsonwriter, Number number)
        throws IOException
    {
if(Config.mode() == 0)
{
        if(number == null)
        {
            jsonwriter.nullValue();
            return;
        }
}
        // Writing goes through doubleValue, so an Integer 3 is written as the double 3.0.
        jsonwriter.value(number.doubleValue());
    }

    @Override
    public Object readValue(JsonReader jsonreader)
        throws IOException
    {
        return read(jsonreader);
    }

    @Override
    public void writeValue(JsonWriter jsonwriter, Object o)
        throws IOException
    {
        // A non-Number argument fails here with ClassCastException.
        write(jsonwriter, (Number) o);
    }

    NumberTypeAdapter()
    {
    }
}
