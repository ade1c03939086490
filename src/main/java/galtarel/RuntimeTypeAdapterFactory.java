/*
 * Supplies adapters for array types only. For a raw array class or a generic array type, it looks
 * up the adapter for the component type and wraps it in an ArrayTypeAdapter together with the
 * component's raw class. Any other type gets null.
 */
package galtarel;

import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

class RuntimeTypeAdapterFactory implements AdapterFactory
{
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken)
  {
    Type type = typeToken.getType();
    boolean isArray = false;
    if (type instanceof GenericArrayType)
    {
      isArray = true;
    }
    else if (type instanceof Class)
    {
      Class<?> clazz = (Class)type;
      isArray = clazz.isArray();
    }
    
    // Only array types are handled by this factory
    if (!isArray) {
      return null;
    }
    // For example, String[] yields String, and List<Integer>[] yields List<Integer>.
    Type baseType = $Gson$Types.getArrayComponentType(type);
    TypeAdapter<?> delegate = gson.getAdapter(TypeToken.get(baseType));
    return new ArrayTypeAdapter(gson, delegate, 
      $Gson$Types.getRawType(baseType));
  }
}
