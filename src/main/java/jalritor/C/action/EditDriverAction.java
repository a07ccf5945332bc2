/*
 * Constructing this task creates an edit-driver dialog from the context's owner frame and service
 * manager and sets it as runner.
 */
package jalritor.C.action;

import jalritor.task.ComparisonTask;
import jalritor.task.TaskContext;
import jalritor.ui.EditDriverDialog;

public class EditDriverAction extends ComparisonTask {
	public EditDriverAction(TaskContext ctx) {
		super(ctx);
		EditDriverDialog dialog = new EditDriverDialog(ctx.getOwnerFrame(), true, ctx.getServiceManager());
		context.setRunner(dialog);
	}
}
