/*
 * Callback receiving a progress value as an int total.
 */
package jalritor.ui;

public interface ProgressListener {
	void onProgress(int total);
}
