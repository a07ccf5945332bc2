package jalritor.C.action;

import jalritor.task.ComparisonTask;
import jalritor.task.ModelBase;
import jalritor.task.TaskContext;
import jalritor.ui.ComparisonDialog;

/**
 * Installs a modal comparison dialog as the runner; execute is gated on whether it can start.
 */
public final class NewComparisonAction extends ComparisonTask {

	public NewComparisonAction(TaskContext<ModelBase> ctx) {
		super(ctx);
		final ComparisonDialog cd = new ComparisonDialog(ctx.getOwnerFrame(), true,ctx.getServiceManager());
		context.setRunner(cd);
	}
	
	@Override
	public void execute() {
		// The inherited execution runs only when the runner can start, so otherwise this call does
		// nothing.
		if(context.getRunner().canStart()) {
			super.execute();
		}
	}
}
