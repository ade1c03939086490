/*
 * Hands back the parsed java.util.Date itself, with no copy and no conversion.
 */
package galtarel;

import java.util.Date;

/**
 * The date type of java.util.Date: a parsed date is kept as a date.
 */
final class DefaultDateTypeAdapter extends DateTypeAdapter {
    DefaultDateTypeAdapter(Class type) {
        super(type);
    }

    @Override
    protected Date adapt(Date date) {
        return date;
    }
}
