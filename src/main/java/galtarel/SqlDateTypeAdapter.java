/*
 * SQL dates go through the adapter the shared Gson gives for java.sql.Date.
 */
package galtarel;

/**
 * Reads and writes a SQL date through Gson's own adapter.
 */
final class SqlDateTypeAdapter extends GsonTypeAdapter<java.sql.Date> {
    /**
     * Built during class initialization; it is the only instance, since the constructor is
     * private.
     */
    static final AdapterFactory FACTORY = AdapterRegistry.newExactFactory(java.sql.Date.class, new SqlDateTypeAdapter());

    private SqlDateTypeAdapter() {
        super(GSON.getAdapter(java.sql.Date.class));
    }
}
