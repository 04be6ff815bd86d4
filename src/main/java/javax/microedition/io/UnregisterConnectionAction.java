package javax.microedition.io;

import cip.midp.push.PushRegistryManager;

import java.security.PrivilegedAction;

/**
 * This action performs the privileged action of unregistering this connection.
 */
final class UnregisterConnectionAction implements PrivilegedAction {

    /**
     * The connection name.
     */
    final String name;


    /**
     * Construct a new unregistration action.
     *
     * @param name The connection name.
     */
    UnregisterConnectionAction(String name) {
        this.name = name;
    }


    /**
     * Run this privileged action.
     *
     * @return a Boolean object indicates if the connection existed or not.
     */
    @Override
    public Object run() {
        // Boxed because run returns Object; PushRegistry.unregisterConnection casts it back to
        // Boolean and unboxes it.
        return new Boolean(PushRegistryManager.getInstance().unregisterConnection(name));
    }

}
