/*
 * IOException subtype for driver loading errors, with an empty constructor and a message
 * constructor.
 */
package jalritor.exception;

import java.io.IOException;

/**
 * Errors loading the driver.
 * 
 */
public class DriverException extends IOException {
	public DriverException() {
	}
	
	public DriverException(String message) {
		super(message);
	}
}
