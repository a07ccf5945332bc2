/*
 * Constructing this task creates a signature dialog from the context's owner frame and service
 * manager and sets it as the runner.
 */
package jalritor.C.action;

import jalritor.task.ComparisonTask;
import jalritor.task.TaskContext;
import jalritor.ui.SignatureDialog;

public class SignatureAction extends ComparisonTask {
	public SignatureAction(TaskContext ctx) {
		super(ctx);
		SignatureDialog sd = new SignatureDialog(ctx.getOwnerFrame(), true, ctx.getServiceManager());
		context.setRunner(sd);
	}
}
