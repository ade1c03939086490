/*
 * An exception type built on Gson's JsonParseException that also holds a static array of type
 * adapters shared by all callers. The static block fills it with an empty three-slot array when
 * the class loads.
 */
package galtarel;

import com.google.gson.JsonParseException;

public final class MapBase
  extends JsonParseException
{
  private static final long serialVersionUID = 1L;
  private static TypeAdapter<?>[] adapters;
  
  static
  {
    if (getAdapters() == null) {
      setAdapters(new TypeAdapter[3]);
    }
  }
  
  public MapBase(String message)
  {
    super(message);
  }
  
  public MapBase(String message, Throwable cause)
  {
    super(message, cause);
  }
  
  public MapBase(Throwable cause)
  {
    super(cause);
  }
  
  public static void setAdapters(TypeAdapter<?>[] newAdapters)
  {
    adapters = newAdapters;
  }
  
  public static TypeAdapter<?>[] getAdapters()
  {
    return adapters;
  }
}
