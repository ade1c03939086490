/*
 * Each instance holds a target class and turns a date pattern, a single style or a date and time
 * style pair into a DateFormatSpec, which it passes to AdapterRegistry.newExactFactory for that
 * class; subclasses supply adapt(Date).
 */
package galtarel;

import java.text.DateFormat;
import java.util.Date;

public abstract class DateTypeAdapter {
  public static final DateTypeAdapter DATE = new DefaultDateTypeAdapter(Date.class);
  private final Class type;

  protected DateTypeAdapter(Class type) {
    this.type = type;
  }

  protected abstract Date adapt(Date date);

  /**
   * Every public builder goes through here, so all of them call newExactFactory with the stored
   * class.
   */
  private AdapterFactory create(DateFormatSpec spec) {
    return AdapterRegistry.newExactFactory(type, spec);
  }

  public final AdapterFactory forPattern(String pattern) {
    return create(new DateFormatSpec(this, pattern, null));
  }

  public final AdapterFactory forStyle(int style) {
    return create(new DateFormatSpec(this, style, null));
  }

  public final AdapterFactory forStyles(int dateStyle, int timeStyle) {
    return create(new DateFormatSpec(this, dateStyle, timeStyle, null));
  }

  /**
   * Equivalent to forStyles(DateFormat.DEFAULT, DateFormat.DEFAULT).
   */
  public final AdapterFactory forDefaultStyle() {
    return create(new DateFormatSpec(this, DateFormat.DEFAULT, DateFormat.DEFAULT, null));
  }
}
