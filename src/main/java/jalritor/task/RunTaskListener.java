package jalritor.task;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Runs the context's task on the event dispatch thread on each action event.
 */
public class RunTaskListener implements ActionListener {
    
    private ComparisonTask task;

    /**
     * The task is built once here, so every event reruns the same instance.
     */
    public RunTaskListener(TaskContext context) {
        task = context.getServiceManager().getActionFactory().
                createTask(context);
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // Runs the task later on the event dispatch thread, so a long task blocks the interface.
        SwingUtilities.invokeLater(task);
    }
}
