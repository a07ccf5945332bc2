/*
 * Checked exception thrown by the analysis classes, usually wrapping a SQLException or some other
 * failure during analysis.
 */
package jalritor.core.analysis;

public class AnalysisException extends Exception {
	private static final long serialVersionUID = 1L;

	public AnalysisException(){}

	public AnalysisException(String message, Throwable cause) {
		super(message, cause);
	}

	public AnalysisException(String message) {
		super(message);
	}

	public AnalysisException(Throwable cause) {
		super(cause);
	}
}
