package jalritor.task;

/**
 * A class that has control over the workflow of the comparison on the database tree.
 */
public interface ComparisonRunner<T extends ModelBase> {
    
	/**
     * Called before the model is checked.
     */
    public abstract void start();
    
    /**
     * Returns whether the task should proceed with the given model.
     * @param model the model to verify
     */
    public abstract boolean shouldRun(T model);
    
    /**
     * Called once the model has been accepted.
     */
    public abstract void finish();
    
    /**
     * Returns whether the task may start.
     * <code>true</code> if the runner can work;
     * <code>false</code> otherwise.
     */
    public abstract boolean canStart();
}
