package cip.authui;

import cip.sys.ReservableResource;

/**
 * A resource that works on one target at a time: started on a target when granted,
 * finished when taken away.
 */
public class SerialPoll extends ReservableResource {
    private Object target = null;

    public SerialPoll(String name) {
        super(name, true);
    }

    public synchronized void start(Object target) {
        this.target = target;
    }

    public synchronized void finish() {
        target = null;
    }

    public synchronized Object getTarget() {
        return target;
    }

    public synchronized boolean isRunning() {
        return target != null;
    }
}
