package jalritor.task;

/**
 * Action performed by a {@link ComparisonTask}
 * after its runner has finished.
 */
public interface Startable {
    
    /**
     * Runs only when the runner accepted the model.
     */
    public void perform();
}
