/*
 * Runnable base class whose run delegates to execute. Execute starts the context's runner, and
 * only if the context reports the model ready does it finish the runner and then perform the
 * Startable, when one is set.
 */
package jalritor.task;

/**
 * Base class for tasks.
 */
public abstract class ComparisonTask implements Runnable {
    
    protected TaskContext context;
    
    @Override
    public final void run() {
        execute();
    }
    
    /**
     * Creates a task without a context.
     */
    public ComparisonTask() {
        
    }
    
    public ComparisonTask(TaskContext context) {
        this();

        this.context = context;
    }
    
    public void execute() {
        context.getRunner().start();
        if (context.isReady()) {
            context.getRunner().finish();
            if (context.getStartable() != null) {
                context.getStartable().perform();
            }        
        }
    }

}
