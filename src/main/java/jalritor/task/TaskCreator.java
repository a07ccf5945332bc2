/*
 * Builds a ComparisonTask for a given TaskContext.
 */
package jalritor.task;

public interface TaskCreator {
    
    ComparisonTask createTask(TaskContext context);
}
