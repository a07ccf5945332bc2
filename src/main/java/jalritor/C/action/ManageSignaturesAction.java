/*
 * Constructing this task builds a signature-management dialog over the owner frame with the
 * service manager and sets it as runner on the passed context.
 */
package jalritor.C.action;

import jalritor.task.ComparisonTask;
import jalritor.task.TaskContext;
import jalritor.ui.ManageSignaturesDialog;

public class ManageSignaturesAction extends ComparisonTask {
	public ManageSignaturesAction(TaskContext ctx) {
		super(ctx);
		ManageSignaturesDialog msd = new ManageSignaturesDialog(ctx.getOwnerFrame(), true, ctx.getServiceManager());
		ctx.setRunner(msd);
	}
}
