package jalritor.ui.components;

/**
 *
 * Components that accept an error listener to report runtime errors to.
 *
 */
public interface ErrorListenerRegistry {
	
	public void addErrorListener(ErrorListener errorListener);

}
