package cip.authui;

/**
 * The result a task hands to a view (an image loaded for it, ...).
 */
public class TaskData {
    private final Object result;

    public TaskData(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}
