/*
 * Empty common supertype that bounds the model type of tasks and runners.
 */
package jalritor.task;

public abstract class ModelBase {
}
