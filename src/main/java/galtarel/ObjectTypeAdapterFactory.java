/*
 * Factory that supplies an ObjectTypeAdapter only when the requested raw type is exactly Object,
 * passing along the stored number strategy.
 */
package galtarel;

import com.google.gson.ToNumberStrategy;
import com.google.gson.reflect.TypeToken;

class ObjectTypeAdapterFactory
    implements AdapterFactory
{

    final ToNumberStrategy numberStrategy;

    ObjectTypeAdapterFactory(ToNumberStrategy numberStrategy)
    {
        this.numberStrategy = numberStrategy;
    }

    @Override
    public TypeAdapter create(Gson gson, TypeToken type)
    {
        try
        {
            // Subtypes of Object get null, which leaves the type for other factories.
            return type.getRawType() != Object.class ? null : new ObjectTypeAdapter(gson, numberStrategy, null);
        }
        catch(RuntimeException runtimeexception) { throw runtimeexception; }
    }
}
