/*
 * Constructing this task builds a driver-management dialog over the owner frame with the service
 * manager and sets it as runner on the context passed in.
 */
package jalritor.C.action;

import jalritor.task.ComparisonTask;
import jalritor.task.TaskContext;
import jalritor.ui.ManageDriversDialog;

public class ManageDriversAction extends ComparisonTask {
	public ManageDriversAction(TaskContext ctx) {
		super(ctx);
		ManageDriversDialog mdf = new ManageDriversDialog(ctx.getOwnerFrame(), true, ctx.getServiceManager());
		ctx.setRunner(mdf);
	}
}
