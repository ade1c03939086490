/*
 * Builds, once at class load, a fixed set of shared adapter singletons and the factories that pair
 * each one with its class or classes, all exposed as public constants. Field initializers run
 * first in textual order, then the static block sets the counter and fills in the remaining
 * adapters and factories. Five helper methods each wrap the given class or classes and adapter in
 * a different factory class. A separate static counter, written by setCounter and read by
 * getCounter, decides the number code() returns.
 */
package galtarel;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import java.net.InetAddress;
import java.util.BitSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

public final class AdapterRegistry {
  /**
   * The field holds whatever nullSafe() returns, so the factory built on the next line is given
   * that wrapper rather than the bare adapter.
   */
  public static final TypeAdapter CLASS = new ClassTypeAdapter().nullSafe();
  /**
   * Each factory line follows the adapter it uses because static initializers run top to bottom,
   * and an adapter declared later would not yet be assigned.
   */
  public static final AdapterFactory CLASS_FACTORY = newExactFactory(Class.class, CLASS);
  public static final TypeAdapter BIT_SET = new BitSetTypeAdapter().nullSafe();
  public static final AdapterFactory BIT_SET_FACTORY = newExactFactory(BitSet.class, BIT_SET);
  public static final TypeAdapter BOOLEAN = new BooleanTypeAdapter();
  public static final TypeAdapter OBJECT = new ObjectTypeAdapter();
  /**
   * The factory is given both the primitive class, Boolean.TYPE here, and its wrapper class, with
   * one adapter for the two.
   */
  public static final AdapterFactory BOOLEAN_FACTORY = newPrimitiveFactory(Boolean.TYPE, Boolean.class, BOOLEAN);
  public static final TypeAdapter BYTE = new ByteTypeAdapter();
  public static final AdapterFactory BYTE_FACTORY = newPrimitiveFactory(Byte.TYPE, Byte.class, BYTE);
  public static final TypeAdapter SHORT = new ShortTypeAdapter();
  public static final AdapterFactory SHORT_FACTORY = newPrimitiveFactory(Short.TYPE, Short.class, SHORT);
  public static final TypeAdapter INTEGER = new IntegerTypeAdapter();
  public static final AdapterFactory INTEGER_FACTORY = newPrimitiveFactory(Integer.TYPE, Integer.class, INTEGER);
  public static final TypeAdapter ATOMIC_INTEGER = new AtomicIntegerTypeAdapter().nullSafe();
  public static final AdapterFactory ATOMIC_INTEGER_FACTORY = newExactFactory(AtomicInteger.class, ATOMIC_INTEGER);
  public static final TypeAdapter ATOMIC_BOOLEAN = new AtomicBooleanTypeAdapter().nullSafe();
  public static final AdapterFactory ATOMIC_BOOLEAN_FACTORY = newExactFactory(AtomicBoolean.class, ATOMIC_BOOLEAN);
  public static final TypeAdapter ATOMIC_INTEGER_ARRAY = new AtomicIntegerArrayTypeAdapter().nullSafe();
  public static final AdapterFactory ATOMIC_INTEGER_ARRAY_FACTORY = newExactFactory(AtomicIntegerArray.class, ATOMIC_INTEGER_ARRAY);
  public static final TypeAdapter LONG = new LongTypeAdapter();
  public static final TypeAdapter DOUBLE = new DoubleTypeAdapter(null);
  public static final TypeAdapter FLOAT = new FloatTypeAdapter();
  public static final TypeAdapter CHARACTER = new CharacterTypeAdapter();
  public static final AdapterFactory CHARACTER_FACTORY = newPrimitiveFactory(Character.TYPE, Character.class, CHARACTER);
  public static final TypeAdapter STRING = new StringTypeAdapter();
  public static final TypeAdapter NUMBER = new NumberTypeAdapter();
  public static final TypeAdapter BIG_DECIMAL = new BigDecimalTypeAdapter();
  public static final TypeAdapter BIG_INTEGER = new BigIntegerTypeAdapter();
  public static final AdapterFactory STRING_FACTORY = newExactFactory(String.class, STRING);
  /**
   * These are blank finals, assigned in the static block below; each must be assigned there
   * exactly once or the class will not compile.
   */
  public static final TypeAdapter STRING_BUILDER;
  public static final AdapterFactory STRING_BUILDER_FACTORY;
  public static final TypeAdapter STRING_BUFFER;
  public static final AdapterFactory STRING_BUFFER_FACTORY;
  public static final TypeAdapter URL;
  public static final AdapterFactory URL_FACTORY;
  public static final TypeAdapter URI;
  public static final AdapterFactory URI_FACTORY;
  public static final TypeAdapter INET_ADDRESS;
  public static final AdapterFactory INET_ADDRESS_FACTORY;
  public static final TypeAdapter UUID;
  public static final AdapterFactory UUID_FACTORY;
  public static final TypeAdapter CURRENCY;
  public static final AdapterFactory CURRENCY_FACTORY;
  public static final TypeAdapter CALENDAR;
  public static final AdapterFactory CALENDAR_FACTORY;
  public static final TypeAdapter LOCALE;
  public static final AdapterFactory LOCALE_FACTORY;
  public static final TypeAdapter JSON_ELEMENT;
  public static final AdapterFactory JSON_ELEMENT_FACTORY;
  public static final AdapterFactory OBJECT_FACTORY;
  /**
   * It is not final and has no initializer, so it starts at zero by default and is then set
   * explicitly at the top of the static block.
   */
  private static int counter;

  static {
    // This runs after every field initializer above, since static initializers and static blocks
    // execute in textual order.
    setCounter(0);
    STRING_BUILDER = new StringBuilderTypeAdapter();
    STRING_BUILDER_FACTORY = newExactFactory(StringBuilder.class, STRING_BUILDER);
    STRING_BUFFER = new StringBufferTypeAdapter();
    STRING_BUFFER_FACTORY = newExactFactory(StringBuffer.class, STRING_BUFFER);
    URL = new UrlTypeAdapter();
    URL_FACTORY = newExactFactory(java.net.URL.class, URL);
    URI = new UriTypeAdapter();
    URI_FACTORY = newExactFactory(java.net.URI.class, URI);
    INET_ADDRESS = new InetAddressTypeAdapter();
    // InetAddress and JsonElement go to the hierarchy factory, while most other types here use
    // newExactFactory with the same arguments.
    INET_ADDRESS_FACTORY = newHierarchyFactory(InetAddress.class, INET_ADDRESS);
    UUID = new UuidTypeAdapter();
    UUID_FACTORY = newExactFactory(java.util.UUID.class, UUID);
    CURRENCY = new CurrencyTypeAdapter().nullSafe();
    CURRENCY_FACTORY = newExactFactory(java.util.Currency.class, CURRENCY);
    CALENDAR = new CalendarTypeAdapter();
    // The subtype factory is given both Calendar and GregorianCalendar along with the single
    // adapter.
    CALENDAR_FACTORY = newSubtypeFactory(Calendar.class, GregorianCalendar.class, CALENDAR);
    LOCALE = new LocaleTypeAdapter();
    LOCALE_FACTORY = newExactFactory(java.util.Locale.class, LOCALE);
    JSON_ELEMENT = new JsonElementTypeAdapter();
    JSON_ELEMENT_FACTORY = newHierarchyFactory(JsonElement.class, JSON_ELEMENT);
    OBJECT_FACTORY = new ObjectTypeAdapterFactory(null);
  }

  /**
   * This throws even when the constructor is reached through reflection, so no instance is ever
   * created.
   */
  private AdapterRegistry() {
    throw new UnsupportedOperationException();
  }

  public static AdapterFactory newFactory(TypeToken token, TypeAdapter adapter) {
    return new TypeTokenFactory(token, adapter);
  }

  public static AdapterFactory newExactFactory(Class type, TypeAdapter adapter) {
    return new ExactTypeFactory(type, adapter);
  }

  public static AdapterFactory newPrimitiveFactory(Class unboxed, Class boxed, TypeAdapter adapter) {
    return new PrimitiveTypeFactory(unboxed, boxed, adapter);
  }

  public static AdapterFactory newSubtypeFactory(Class base, Class sub, TypeAdapter adapter) {
    return new SubtypeFactory(base, sub, adapter);
  }

  public static AdapterFactory newHierarchyFactory(Class type, TypeAdapter adapter) {
    return new HierarchyTypeFactory(type, adapter);
  }

  /**
   * This writes the shared static value that getCounter and code() read; the static block sets it
   * to zero when the class loads.
   */
  public static void setCounter(int counter) {
    AdapterRegistry.counter = counter;
  }

  public static int getCounter() {
    return counter;
  }

  /**
   * The counter maps to a fixed result: zero gives 55, and any other value, such as 3 or -1, gives
   * 0.
   */
  public static int code() {
    int i = getCounter();

    try {
      return i != 0 ? 0 : 55;
    } catch (UnsupportedOperationException e) {
      throw rethrow(e);
    }
  }

  /**
   * The argument is returned unchanged so a caller can write throw rethrow(e) and rethrow the same
   * instance.
   */
  private static UnsupportedOperationException rethrow(UnsupportedOperationException e) {
    return e;
  }
}
