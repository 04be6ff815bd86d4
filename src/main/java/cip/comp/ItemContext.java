package cip.comp;

/**
 * What a view is created for: the item (a menu item, a service), the skin context of the
 * application and the item's definition.
 */
public class ItemContext {
    private final Object item;
    private final CallItem callItem;
    private final Object definition;

    public ItemContext(Object item, CallItem callItem, Object definition) {
        this.item = item;
        this.callItem = callItem;
        this.definition = definition;
    }

    public Object getItem() {
        return item;
    }

    public CallItem getCallItem() {
        return callItem;
    }

    public Object getDefinition() {
        return definition;
    }

    /** The status text of the application the item is shown for, or null. */
    public app.TextProvider getTextProvider() {
        return (definition instanceof app.Application) ? ((app.Application) definition).getStatus() : null;
    }

    /** The progress shown by {@link #showProgress}: its text and number of steps. */
    private String progressText = null;
    private int progressSteps = 0;
    private app.KeyedValue progressNote = null;

    private static app.PromptListener prompt() {
        final cip.sys.ComponentHandle handle = cip.sys.SystemManager.getRegisteredInterface(app.PromptListener.class);
        return (handle == null) ? null : (app.PromptListener) handle.getInterface(app.PromptListener.class);
    }

    /** Shows the text with the progress "step/steps" on the prompt line. */
    public void showProgress(String text, int step, int steps) {
        progressText = text;
        progressSteps = steps;
        setProgress(step);
    }

    /** Moves the progress shown by {@link #showProgress} to the step; the last step ends it. */
    public void setProgress(int step) {
        final app.PromptListener prompt = prompt();
        if (prompt == null || progressText == null) {
            return;
        }
        if (progressNote != null) {
            prompt.dismissNotification(progressNote);
            progressNote = null;
        }
        if (step < progressSteps) {
            progressNote = new app.KeyedValue(progressText + " " + step + "/" + progressSteps, 0);
            prompt.showNotification(progressNote);
        } else {
            progressText = null;
        }
    }

    /** Shows the text on the prompt line for the seconds (0: until replaced) in the slot. */
    public void showMessage(String text, int seconds, int slot) {
        final app.PromptListener prompt = prompt();
        if (prompt == null) {
            return;
        }
        final app.KeyedValue note = new app.KeyedValue(text, slot);
        if (seconds > 0) {
            prompt.showNotificationDelayed(note, seconds * 1000L);
        } else {
            prompt.showNotification(note);
        }
    }

    /**
     * Asks the application of this context to go to the state. The node the context was made
     * for follows it: an exit closes the node, another inactive state pauses it, ACTIVE resumes it.
     */
    public void requestState(app.ApplicationState state) {
        if (definition instanceof app.Application) {
            ((app.Application) definition).setActive(state == app.ApplicationState.ACTIVE, state);
        }
        final NodeModel model = (item instanceof CallNode) ? ((CallNode) item).getModel() : null;
        if (model == null) {
            return;
        }
        if (state == app.ApplicationState.EXIT_INACTIVE) {
            ((CallNode) item).close();
        } else if (state == app.ApplicationState.ACTIVE) {
            model.resumeMe();
        } else {
            model.pauseMe();
        }
    }
}
