package cip.service;

import cip.logger.LogLevel;

import java.util.Hashtable;

/**
 * Tracks the nesting depth of screens and forwards component events to its owner.
 * 
 */
class DepthGuard {
    /**
     * Depth ranges from 1 to maxDepth, which is 10.
     */
    private static int maxDepth = 10;
    private int depth = 1;
    private XsiOverview owner;
    /**
     * Registry keyed by popupMask. A second instance with the same mask replaces the first, and
     * entries are never removed.
     */
    private static Hashtable instances = new Hashtable();

    /**
     * @param popupMask the key under which this instance is registered
     */
    DepthGuard(int popupMask) {
        instances.put(new Integer(popupMask), this);
    }

    static DepthGuard getInstance(int popupMask) {
        return (DepthGuard) instances.get(new Integer(popupMask));
    }

    /**
     * Increments the depth, or releases the owner's soft keys once the maximum depth is reached.
     */
    void enter() {
        // Locks on the class, so depth changes are serialized across all instances.
        synchronized (DepthGuard.class) {
            // At the maximum, depth stays at 10 and the owner's soft keys are released. setOwner
            // must have been called first.
            if (depth == maxDepth) {
                if (ServicesLog.isLoggable(LogLevel.INFO)) {
                    ServicesLog.debugLogger.info(getClass().getName(), "?",
                            "Reached max depth");
                }
                owner.releaseSoftKeys();
            } else {
                depth++;
            }
        }
    }

    /**
     * Decrements the depth, never below one.
     */
    void exit() {
        synchronized (DepthGuard.class) {
            if (depth > 1) {
                depth--;
            }
        }
    }

    void setOwner(XsiOverview owner) {
        this.owner = owner;
    }

    void reset() {
        synchronized (DepthGuard.class) {
            depth = 1;
        }
    }

    /**
     * Forwards to the owner
     */
    void dismiss() {
        // This and the forwarders below dereference owner, so setOwner must come first.
        owner.touchActivity();
    }

    /**
     * Forwards to the owner
     */
    void addComponent(XsiServiceModel screen) {
        owner.activatedHandler(screen);
    }

    /**
     * Forwards to the owner
     */
    void removeComponent(XsiServiceModel znode) {
        owner.deactivatedHandler(znode);
    }

    /**
     * Forwards to the owner
     */
    void updateComponent(XsiServiceModel kid) {
        owner.onModelDetached(kid);
    }

    /**
     * Forwards to the owner
     */
    void refreshComponent(XsiServiceModel kid) {
        owner.onModelAttached(kid);
    }

    /**
     * Forwards to the owner
     */
    void hideComponent(XsiServiceModel child) {
        owner.childUpdateHandler(child);
    }

}
