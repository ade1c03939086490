/*
 * SQL timestamps go through the adapter the shared Gson gives for java.sql.Timestamp.
 */
package galtarel;

/**
 * Reads and writes a SQL timestamp through Gson's own adapter.
 */
final class TimestampTypeAdapter extends GsonTypeAdapter<java.sql.Timestamp> {
    /**
     * Built during class initialization, with the only instance of the private constructor.
     */
    static final AdapterFactory FACTORY = AdapterRegistry.newExactFactory(java.sql.Timestamp.class, new TimestampTypeAdapter());

    private TimestampTypeAdapter() {
        super(GSON.getAdapter(java.sql.Timestamp.class));
    }
}
