package cip.comp;

import app.AppEvent;
import app.WindowListener;

/**
 * A component that follows a feature of the phone (a line, the message line) and shows its
 * state, for example on an indicator. It is started and stopped with its application; while
 * started, each change of the followed feature reaches {@link #onAppEvent(AppEvent)}, and the
 * component is refreshed when that marked it dirty.
 */
public abstract class AppComponent implements WindowListener {
    private AppEvent line;
    private boolean started = false;
    private boolean dirty = false;

    /** Starts the component: it is attached and shows the state of its feature. */
    public void start() {
        started = true;
        onAttach();
        update();
    }

    /** Stops the component; its display is reset. */
    public void stop() {
        started = false;
        reset();
    }

    /** The component is shown again. */
    public void resume() {
        onResume();
        update();
    }

    public boolean isStarted() {
        return started;
    }

    /** The feature the component follows; its state is taken over at once while started. */
    public void setLine(AppEvent line) {
        this.line = line;
        update();
    }

    public AppEvent getLine() {
        return line;
    }

    /** The followed feature was invoked or changed. */
    public void featureInvoked(AppEvent feature, int reason) {
        if (started) {
            onAppEvent(feature);
            if (dirty) {
                dirty = false;
                refresh();
            }
        }
    }

    private void update() {
        if (started && line != null) {
            featureInvoked(line, 0);
        }
    }

    /** Marks the component to be refreshed after the event being handled. */
    protected void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** The holder of the component's display area; none for a component without one. */
    protected ComponentHolder createHolder() {
        return null;
    }

    public ComponentHolder getComponentHolder() {
        return createHolder();
    }

    /** Shows the component's state again. */
    protected abstract void refresh();

    /** A change of the followed feature. */
    protected abstract void onAppEvent(AppEvent evt);

    protected abstract void onAttach();

    protected abstract void onResume();

    /** Puts the display back to its rest state. */
    protected abstract void reset();
}
