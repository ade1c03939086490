/*
 * At class load, checks by name whether a probed class is present. Only if it is, fills two
 * adapters, for java.sql.Date and java.sql.Timestamp, and three adapter factories; otherwise all
 * five stay null. Callers should test SQL_AVAILABLE before using any of them.
 */
package galtarel;

import java.sql.Date;
import java.sql.Timestamp;

public final class SqlTypeAdapters {
    public static final boolean SQL_AVAILABLE;
    public static DateTypeAdapter dateAdapter;
    public static DateTypeAdapter timestampAdapter;
    public static AdapterFactory dateFactory;
    public static AdapterFactory timestampFactory;
    public static AdapterFactory timeFactory;

    private SqlTypeAdapters() {
    }

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // decode the probed class name with a rotating key
        while (index < length) {
            // Each character is XORed with 74 ^ key, and key cycles through seven values by index
            // % 7. For index 9, 9 % 7 = 2 picks key 47, giving the mask 74 ^ 47 = 101.
            int key;
            switch (index % 7) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 45;
                    break;
                case 4:
                    key = 36;
                    break;
                case 5:
                    key = 80;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (74 ^ key));
            index++;
        }
        // The string is built only after the loop has rewritten every character of the array in
        // place.
        String className = new String(chars).intern();
        boolean available;
        try {
            // Class.forName also initializes the named class. Only ClassNotFoundException is
            // caught, so any other failure escapes the static initializer.
            Class.forName(className);
            available = true;
        }
        catch (ClassNotFoundException classNotFoundException) {
            available = false;
        }
        SQL_AVAILABLE = available;
        if (SQL_AVAILABLE) {
            dateAdapter = new DateAdapter(Date.class);
            timestampAdapter = new TimestampAdapter(Timestamp.class);
            dateFactory = SqlDateTypeAdapter.FACTORY;
            timestampFactory = TimestampTypeAdapter.FACTORY;
            timeFactory = SqlTimeTypeAdapter.FACTORY;
        } else {
            dateAdapter = null;
            timestampAdapter = null;
            dateFactory = null;
            timestampFactory = null;
            timeFactory = null;
        }
    }
}
