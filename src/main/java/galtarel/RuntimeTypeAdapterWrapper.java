/*
 * Wraps the adapter for a declared type so that writing can switch to the adapter for the value's
 * runtime class, while reading always uses the declared adapter. write() replaces a Class or
 * TypeVariable declared type with value.getClass() for non-null values and then chooses an
 * adapter. A non-reflective runtime adapter wins. A reflective runtime adapter is used only when
 * the declared adapter is also reflective after its delegating wrappers are unwrapped; otherwise
 * the declared adapter is kept.
 */
package galtarel;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeAdapterWrapper
  extends TypeAdapter<Object>
{
  private final Gson gson;
  private final TypeAdapter<Object> delegate;
  private final Type declaredType;
  
  RuntimeTypeAdapterWrapper(Gson gson, TypeAdapter<Object> delegate, Type declaredType)
  {
    this.gson = gson;
    this.delegate = delegate;
    this.declaredType = declaredType;
  }
  
  @Override
  public Object read(JsonReader in)
    throws IOException
  {
    return this.delegate.read(in);
  }
  
  @Override
  public void write(JsonWriter out, Object value)
    throws IOException
  {
    Type runtimeType = getRuntimeTypeIfMoreSpecific(this.declaredType, value);
    TypeAdapter<Object> chosen = this.delegate;
    // For example, a String value declared as Object gets the String adapter, which is not
    // reflective, so that adapter is used.
    if (runtimeType != this.declaredType)
    {
      @SuppressWarnings("unchecked")
      TypeAdapter<Object> runtimeAdapter = (TypeAdapter<Object>) this.gson.getAdapter(TypeToken.get(runtimeType));
      // A reflective runtime adapter is only used when the declared adapter is reflective as well
      if (!(runtimeAdapter instanceof ReflectiveTypeAdapter)) {
        chosen = runtimeAdapter;
      } else if (!isDelegateChain(this.delegate)) {
        chosen = this.delegate;
      } else {
        chosen = runtimeAdapter;
      }
    }
    chosen.write(out, value);
  }
  
  /** Unwraps delegating adapters and reports whether the innermost one is reflective. */
  private static boolean isDelegateChain(TypeAdapter<Object> adapter)
  {
    TypeAdapter<Object> current = adapter;
    while (current instanceof DelegatingTypeAdapter)
    {
      TypeAdapter<Object> next = ((DelegatingTypeAdapter)current).unwrap();
      // Stops when unwrap() returns the same adapter, which would otherwise loop forever.
      if (next == current) {
        break;
      }
      current = next;
    }
    return current instanceof ReflectiveTypeAdapter;
  }
  
  private static Type getRuntimeTypeIfMoreSpecific(Type type, Object value)
  {
    if (value != null) {
      // Parameterized, wildcard and array types are left unchanged, so their generic information
      // is kept.
      if (type instanceof Class || type instanceof TypeVariable) {
        type = value.getClass();
      }
    }
    return type;
  }
}
