package jalritor.exception;

/**
 * Error type against a particular connection.
 * 
 */
public class ConnectionException extends Exception {
}
