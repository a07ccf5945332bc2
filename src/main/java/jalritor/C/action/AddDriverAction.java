/*
 * Constructing this task builds an add-driver dialog for the context's owner frame and service
 * manager and sets it as the inherited context's runner.
 */
package jalritor.C.action;

import jalritor.task.ComparisonTask;
import jalritor.task.TaskContext;
import jalritor.ui.AddDriverDialog;

public class AddDriverAction extends ComparisonTask {
	public AddDriverAction(TaskContext ctx) {
		super(ctx);
		final AddDriverDialog addDialog = new AddDriverDialog(ctx.getOwnerFrame(), true, ctx.getServiceManager());
		context.setRunner(addDialog);
	}
}
