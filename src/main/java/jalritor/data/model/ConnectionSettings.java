/*
 * Plain data bean for reaching a database server: server, port, schema and service name, with
 * final accessors for everything but the schema pair. An unset port reads as 0. toString delegates
 * to ObjectDumper.dumpGetters.
 */
package jalritor.data.model;

import jalritor.util.ObjectDumper;

public class ConnectionSettings {

    private int port;

    private String server;

    private String schema;

    private String serviceName;

    public final int getPort() {
        return port;
    }

    public final void setPort(int p) {
        port = p;
    }

    public final String getServer() {
        return server;
    }

    public final void setServiceName(String name) {
        serviceName = name;
    }

    public String getSchema() {
        return schema;
    }

    public final void setServer(String s) {
        server = s;
    }

    public final String getServiceName() {
        return serviceName;
    }

    public void setSchema(String s) {
        schema = s;
    }

    @Override
    public String toString() {return ObjectDumper.dumpGetters(this); }
}
