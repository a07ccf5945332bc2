package jalritor.task;

import jalritor.context.ServiceManager;
import jalritor.loader.MenuAction;

/**
 * Builds a TaskContext from a runner, menu action, post-action, service manager and model.
 */
public interface TaskFactory {
    
    <T extends ModelBase> TaskContext<T>
    create(ComparisonRunner runner, MenuAction action,
           Startable startable, ServiceManager serviceManager, T model);
}
