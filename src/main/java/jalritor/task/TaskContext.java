package jalritor.task;

import java.awt.Dialog;
import java.awt.Frame;

import jalritor.context.ServiceManager;
import jalritor.loader.MenuAction;

/**
 * Holds everything a task needs to run.
 */
public class TaskContext<T extends ModelBase> {
    
    /**
     * The runner controlling the task.
     */
    private ComparisonRunner<T> runner;
    
    private MenuAction action;
    
    private Startable startable;
    
    private ServiceManager serviceManager;
    
    /**
     * Null until set; isReady passes it to the runner unchanged.
     */
    private T model;
    
    private Frame ownerFrame;
    private Dialog ownerDialog;

    public TaskContext() {
    }

    /**
     * Gets the action.
     *
     * @return The action<BR />
     */
    public MenuAction getAction() {
        return action;
    }

    /**
     * Sets the action.
     *
     * @param action The action to set<BR />
     */
    public void setAction(MenuAction action) {
        this.action = action;
    }
    
    /**
     * Gets the startable.
     *
     * @return The startable<BR />
     */
    public Startable getStartable(){
        return this.startable;
    }

    /**
     * Sets the startable.
     *
     * @param startable The startable to set<BR />
     */
    public void setStartable(Startable startable) {
        this.startable = startable;
    }

    public ServiceManager getServiceManager() {
        return serviceManager;
    }

    public void setServiceManager(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }

    /**
     * Gets the runner.
     *
     * @return The runner<BR />
     */
    public ComparisonRunner<T> getRunner() {
        return this.runner;
    }

    /**
     * Sets the runner.
     *
     * @param runner The runner to set<BR />
     */
    public void setRunner(ComparisonRunner<T> runner) {
        this.runner = runner;
    }
    
    /**
     * Returns whether the runner accepts the model.
     *
     * @return The ready<BR />
     * @see ComparisonRunner
     */
    public final boolean isReady() {
        // Needs a runner; throws NullPointerException if none was set.
        return getRunner().shouldRun(model);
    }

    public Frame getOwnerFrame() {
        return ownerFrame;
    }

    public void setOwnerFrame(Frame ownerFrame) {
        this.ownerFrame = ownerFrame;
    }

    public Dialog getOwnerDialog() {
        return ownerDialog;
    }

    public void setOwnerDialog(Dialog ownerDialog) {
        this.ownerDialog = ownerDialog;
    }
    
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // Only the service manager and startable are printed; a null prints as the word null.
        builder.append(serviceManager).append("-").append(startable);
        
        return builder.toString();
    }
}
