package jalritor.task;

/**
 * Receives the key code of each key pressed in a field.
 */
public interface ProgressListener {
    
    public void onKeyCode(int keyCode);
}
