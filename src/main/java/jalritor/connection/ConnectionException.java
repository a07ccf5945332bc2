/*
 * Checked exception carrying a message, a cause or both; ConnectionFactory declares it for connect
 * and disconnect.
 */
package jalritor.connection;

public class ConnectionException extends Exception {

    public ConnectionException(Throwable cause) {
        super(cause);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConnectionException(String message) {
        super(message);
    }
}
