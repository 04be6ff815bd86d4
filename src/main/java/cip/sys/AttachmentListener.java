package cip.sys;

import app.ListenedFeature;

/**
 * Receives notice when a feature of a ReservableResource is attached and when the resource is
 * detached.
 */
public interface AttachmentListener {

    // the given feature of the given ReservableResource is attached
    void notifyAttached(ListenedFeature feature, ReservableResource resource);

    // the given ReservableResource is detached
    void notifyDetached(ReservableResource resource);

}
