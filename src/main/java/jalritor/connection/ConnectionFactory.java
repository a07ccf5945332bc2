/*
 * Opens a JDBC connection from a ConnectionTemplate and closes it again, reporting failures as
 * ConnectionException.
 */
package jalritor.connection;

import java.sql.Connection;

import jalritor.data.model.ConnectionTemplate;

public interface ConnectionFactory {
    
     Connection connect(ConnectionTemplate template)
          throws ConnectionException;
    
     void disconnect(Connection connection)
          throws ConnectionException;
}
