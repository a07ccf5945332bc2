/*
 * Callback that receives a throwable reported by a component.
 */
package jalritor.ui.components;

public interface ErrorListener {
	
	public void onError(Throwable error);

}
