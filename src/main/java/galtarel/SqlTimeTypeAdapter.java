/*
 * SQL times go through the adapter the shared Gson gives for java.sql.Time.
 */
package galtarel;

/**
 * Reads and writes a SQL time through Gson's own adapter.
 */
final class SqlTimeTypeAdapter extends GsonTypeAdapter<java.sql.Time> {
    /**
     * Built during class initialization, with the only instance of the private constructor.
     */
    static final AdapterFactory FACTORY = AdapterRegistry.newExactFactory(java.sql.Time.class, new SqlTimeTypeAdapter());

    private SqlTimeTypeAdapter() {
        super(GSON.getAdapter(java.sql.Time.class));
    }
}
