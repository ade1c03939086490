/*
 * Turns a parsed java.util.Date into a java.sql.Timestamp with the same milliseconds, which
 * DateFormatSpec then returns.
 */
package galtarel;

import java.util.Date;

/**
 * The date type of java.sql.Timestamp: a parsed date is kept as a SQL timestamp.
 */
final class TimestampAdapter extends DateTypeAdapter {
    TimestampAdapter(Class type) {
        super(type);
    }

    @Override
    protected Date adapt(Date date) {
        return new java.sql.Timestamp(date.getTime());
    }
}
