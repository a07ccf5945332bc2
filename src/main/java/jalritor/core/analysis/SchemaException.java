/*
 * Checked exception for schema errors, with the empty, message, cause and message-with-cause
 * constructors.
 */
package jalritor.core.analysis;

public class SchemaException extends Exception {
	private static final long serialVersionUID = 731644738270144831L;

	public SchemaException(){}

	public SchemaException(String message, Throwable cause) {
		super(message, cause);
	}

	public SchemaException(String message) {
		super(message);
	}

	public SchemaException(Throwable cause) {
		super(cause);
	}
}
