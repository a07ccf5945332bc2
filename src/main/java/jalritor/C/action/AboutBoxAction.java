/*
 * Constructing this task builds an about dialog from the context's owner frame and service manager
 * and installs it as runner.
 */
package jalritor.C.action;

import jalritor.task.ComparisonTask;
import jalritor.task.TaskContext;
import jalritor.ui.AboutDialog;

public class AboutBoxAction extends ComparisonTask {
	public AboutBoxAction(TaskContext ctx) {
		super(ctx);
		AboutDialog dialog = new AboutDialog(ctx.getOwnerFrame(), ctx.getServiceManager());
		context.setRunner(dialog);
	}
}
