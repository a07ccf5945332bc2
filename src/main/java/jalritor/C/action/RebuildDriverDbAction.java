/*
 * Constructing this task creates a scan action with a null first argument and the context's
 * service manager, then installs it as runner.
 */
package jalritor.C.action;

import jalritor.task.ComparisonTask;
import jalritor.task.TaskContext;
import jalritor.ui.ScanExistingAction;

public class RebuildDriverDbAction extends ComparisonTask {
	public RebuildDriverDbAction(TaskContext ctx) {
		super(ctx);
		final ScanExistingAction sca = new ScanExistingAction(null,ctx.getServiceManager());
		context.setRunner(sca);
	}
	
}
