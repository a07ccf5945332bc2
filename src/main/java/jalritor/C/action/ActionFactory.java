package jalritor.C.action;

import java.util.HashMap;
import java.util.Map;

import jalritor.loader.MenuAction;
import jalritor.task.ComparisonTask;
import jalritor.task.TaskContext;
import jalritor.task.TaskCreator;

public class ActionFactory implements TaskCreator {

	private static Map<MenuAction, ComparisonTask> tasks = new HashMap<MenuAction, ComparisonTask>();
	
	private ActionFactory() {
		//NO OP
	}

	@Override
	public ComparisonTask createTask(TaskContext ctx) {
		// The tasks map is never filled, so every lookup misses and a new task is built.
		if (tasks.get(ctx.getAction()) != null) {
			return tasks.get(ctx.getAction());	
		} else {
			return createAction(ctx);	
		}
	}

	private ComparisonTask createAction(TaskContext ctx) {
		ComparisonTask task = null;
			// A null action throws NullPointerException at the switch, and any unlisted
			// action yields a null task.
			switch(ctx.getAction()) {
			case MANAGE_DRIVER:
				task = new ManageDriversAction(ctx);
				break;
			case NEW_COMPARISON:
				task = new NewComparisonAction(ctx);
				break;
			case ADD_NEW_DRIVER:
				task = new AddDriverAction(ctx);
				break;
			case EDIT_DRIVER:
				task = new EditDriverAction(ctx);
				break;
			case MANAGE_SIGNATURES:
				task = new ManageSignaturesAction(ctx); 
				break;
			case ADD_NEW_SIGNATURE:
				task = new SignatureAction(ctx);
				break;
			// Editing a signature uses the same action type as adding one.
			case EDIT_SIGNATURE:
				task = new SignatureAction(ctx);
				break;
			case ABOUT_BOX:
				task = new AboutBoxAction(ctx);
				break;
			case REBUILD_DRIVER_DB:
				task =new RebuildDriverDbAction(ctx);
			}
			
		return task;
	}
}
