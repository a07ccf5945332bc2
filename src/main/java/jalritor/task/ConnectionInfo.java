/*
 * Model carrying a host, database and user name as plain strings with unchecked setters; as a
 * ModelBase it can serve as a TaskContext's model.
 */
package jalritor.task;

public class ConnectionInfo extends ModelBase{
    
    private String host;
    
    private String database;
    
    private String user;

    public ConnectionInfo() {
        
    }
    
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
