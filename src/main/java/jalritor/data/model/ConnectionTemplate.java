/*
 * Data bean for one connection: a template string, host, database, user, password, a URL and the
 * DriverMapping it relies on. The three public placeholder constants are ${...} tokens, but this
 * class never substitutes them into any field. usesOracle derives its answer from the attached
 * mapping alone. toString delegates to ObjectDumper.
 */
package jalritor.data.model;

import jalritor.util.ObjectDumper;

public class ConnectionTemplate {

    public static final String SERVER_PLACEHOLDER = "${server}";
    
    public static final String PORT_PLACEHOLDER = "${port}";

    public static final String SCHEMA_PLACEHOLDER = "${schema}";

    private String template;

    private String host;

    private String database;

    private String user;

    private String password;

    private String url;

    private DriverMapping mapping;

    /**
     * False when no mapping is attached. Otherwise it defers to DriverMapping.isOracle, which
     * checks the mapping's URL pattern for jdbc:oracle:.
     */
    public boolean usesOracle() {
        return this.mapping != null && this.mapping.isOracle();
    }

    public final String getHost() {
        return host;
    }

    public final void setHost(String h) {
        host = h;
    }

    public final String getDatabase() {
        return database;
    }

    public final void setDatabase(String db) {
        database = db;
    }

    public final String getUser() {
        return user;
    }

    public final void setUser(String u) {
        user = u;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String p) {
        password = p;
    }

    public final DriverMapping getMapping() {
        return mapping;
    }

    public final void setMapping(DriverMapping m) {
        mapping = m;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String u) {
        url = u;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String t) {
        template = t;
    }

    @Override
    public String toString() { return ObjectDumper.dumpGetters(this); }
}
