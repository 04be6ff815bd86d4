package cip.callui;

import app.AppEvent;
import app.WindowListener;
import cip.sys.ReservableResource;

/**
 * The phone's lines as one reservable resource ("resource.line"): whoever holds it binds the
 * line keys, so that a line key pressed goes to its listener (a dial screen dials on that
 * line) with the key's help text id, instead of to the line overview.
 */
public final class LineResource extends ReservableResource {
    public static final String NAME = "resource.line";

    private WindowListener listener = null;
    private int[] keyCodes = new int[0];

    public LineResource() {
        super(NAME, true);
    }

    /** Line key presses go to the listener; keyCodes[n] is the help text id of line key n. */
    public synchronized void bindKeys(WindowListener listener, int[] keyCodes) {
        this.listener = listener;
        this.keyCodes = (keyCodes == null) ? new int[0] : keyCodes;
    }

    public synchronized void unbindKeys() {
        listener = null;
        keyCodes = new int[0];
    }

    public synchronized boolean isBound() {
        return listener != null;
    }

    /** The help text id bound to the line key, or 0. */
    public synchronized int getKeyCode(int line) {
        return (line >= 0 && line < keyCodes.length) ? keyCodes[line] : 0;
    }

    /**
     * Offers a line key's feature to the holder.
     *
     * @return false when no holder has bound the keys (the overview handles the key)
     */
    public boolean dispatch(AppEvent feature, int reason) {
        final WindowListener target;
        synchronized (this) {
            target = listener;
        }
        if (target == null) {
            return false;
        }
        target.featureInvoked(feature, reason);
        return true;
    }
}
