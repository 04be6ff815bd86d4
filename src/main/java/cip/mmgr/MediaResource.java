package cip.mmgr;

import app.AppEvent;
import app.WindowListener;
import cip.sys.ReservableResource;
import cip.sys.SystemManager;

/**
 * A media key or hook switch as a reservable resource (speaker 9002, headset 9000, mute 9001,
 * volume up 9003, volume down 9004; the hook switch resources have no key). Whoever holds the
 * resource sets its window listener on it and gets the resource's features when they are
 * invoked: the key presses the media manager's stimulus manager sees, and the hook switch
 * changes.
 */
public class MediaResource extends ReservableResource {
    private final MediaManager owner;
    private final int keyId;
    private WindowListener listener;

    public MediaResource(String name, boolean enable, MediaManager owner, int keyId) {
        super(name, enable);
        this.owner = owner;
        this.keyId = keyId;
    }

    /** The resource registered under the name, or null when it is no MediaResource. */
    static MediaResource find(String name) {
        ReservableResource resource = SystemManager.getService(name);
        return (resource instanceof MediaResource) ? (MediaResource) resource : null;
    }

    public final int getKeyId() {
        return keyId;
    }

    /** The holder's listener; it gets the features invoked from now on. */
    public synchronized void setListener(WindowListener listener) {
        this.listener = listener;
    }

    private int labelId = 0;

    /** The text id the key is labelled (helped) with while a holder uses it; 0 for none. */
    public synchronized void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public synchronized int getLabelId() {
        return labelId;
    }

    /** The key loses the label a holder gave it. */
    public synchronized void disable() {
        labelId = 0;
    }

    /** The holder gives the resource up: no listener until the next holder sets one. */
    public synchronized void release() {
        listener = null;
    }

    /**
     * Hands an invoked feature to the holder's listener.
     *
     * @return false when nobody listens
     */
    boolean dispatch(AppEvent feature, int reason) {
        WindowListener target;
        synchronized (this) {
            target = listener;
        }
        if (target == null)
            return false;
        target.featureInvoked(feature, reason);
        return true;
    }
}
