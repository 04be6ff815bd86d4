package cip.service;

import cip.push.PushRequest;

/**
 * A service name together with its push request.
 * 
 */
public final class ServiceEntry {

    /**
     * Name of the service
     */
    final String name;

    /**
     * Push request associated with the service
     */
    final PushRequest pushTarget;

    /**
     * Creates service entry
     * @param name name of the service
     * @param pushTarget push request associated with the service
     */
    public  ServiceEntry(String name, PushRequest pushTarget) {

        // Both fields are final and set only here, so an entry never changes after construction.
        this.name = name;
        this.pushTarget = pushTarget;

    }

}
