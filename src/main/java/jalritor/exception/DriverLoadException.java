package jalritor.exception;

/**
 * Error just when loading the jar file
 * 
 * 
 */
public class DriverLoadException extends DriverException {
	/**
	 * ERROR is the general case, for failures that are neither a bad jar nor missing classes.
	 */
	public enum DriverErrorType { INVALID_JAR, MISSING_DRIVER_CLASSES, ERROR };
	
	private DriverErrorType errorType;
	
	/**
	 * Defaults to INVALID_JAR.
	 */
	public DriverLoadException(){
		this(DriverErrorType.INVALID_JAR);
	}
	
	public DriverLoadException(DriverErrorType errorType) {
		this.errorType = errorType;
	}
	
	public final DriverErrorType getErrorType(){
		return this.errorType; 
	}
	
	
}
