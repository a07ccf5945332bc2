package jalritor.task;

import jalritor.context.ServiceManager;
import jalritor.loader.MenuAction;

/**
 * Builds a TaskContext from a runner, options, post-action, mapping and model.
 */
public interface TaskFactory {
    
    <T extends ModelBase> TaskContext<T>
    create(ComparisonRunner runner, MenuAction options,
           Startable startable, ServiceManager mapping, T model);
}
