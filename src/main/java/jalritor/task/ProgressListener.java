package jalritor.task;

/**
 * Receives progress as an increment, not a running total.
 */
public interface ProgressListener {
    
    public void reportProgress(int delta);
}
