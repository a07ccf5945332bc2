package jalritor.C.action;

import jalritor.context.ServiceManager;
import jalritor.loader.MenuAction;
import jalritor.task.ComparisonRunner;
import jalritor.task.ModelBase;
import jalritor.task.Startable;
import jalritor.task.TaskContext;
import jalritor.task.TaskFactory;

/**
 * Create an action request object that is used as criteria for displaying windows and performing actions.
 *
 */
public class RequestFactory implements TaskFactory {

	/**
	 * Copies the runner, menu action, service manager, startable and model into the new context
	 * unchanged.
	 */
	@Override
	public <T extends ModelBase> TaskContext<T> create(final ComparisonRunner runner, final MenuAction action,
			Startable startable,ServiceManager serviceManager, T model) {
		// Each call builds a fresh context, so state is never shared between requests.
		TaskContext<T> req = new TaskContext<T>();
		req.setRunner(runner);
		req.setAction(action);
		req.setServiceManager(serviceManager);
		req.setStartable(startable);
		req.setModel(model);
		return req;
	}

}
