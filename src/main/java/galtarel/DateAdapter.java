/*
 * Turns a parsed java.util.Date into a java.sql.Date holding the same millisecond instant, which
 * DateFormatSpec then returns.
 */
package galtarel;

import java.util.Date;

/**
 * The date type of java.sql.Date: a parsed date is kept as a SQL date.
 */
final class DateAdapter extends DateTypeAdapter {
    DateAdapter(Class type) {
        super(type);
    }

    @Override
    protected Date adapt(Date date) {
        return new java.sql.Date(date.getTime());
    }
}
