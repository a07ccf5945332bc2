/*
 * Checked exception signalling that required input is missing or invalid.
 */
package jalritor.ui.util;

@SuppressWarnings("serial")
public class InvalidInputException extends Exception {

	public InvalidInputException(String message) {
		super(message);
	}
}
