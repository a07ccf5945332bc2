package jalritor.C.action;

import jalritor.task.ComparisonTask;
import jalritor.task.ModelBase;
import jalritor.task.TaskContext;
import jalritor.ui.ComparisonDialog;

/**
 * Installs a modal comparison dialog as the runner; execute is gated on its running state.
 */
public final class NewComparisonAction extends ComparisonTask {

	public NewComparisonAction(TaskContext<ModelBase> ctx) {
		super(ctx);
		final ComparisonDialog cd = new ComparisonDialog(ctx.getOwnerFrame(), true,ctx.getMapping());
		context.setRunner(cd);
	}
	
	@Override
	public void execute() {
		// The inherited execution runs only while the runner reports itself running, so otherwise
		// this call does nothing.
		if(context.getRunner().isRunning()) {
			super.execute();
		}
	}
}
