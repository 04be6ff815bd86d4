package javax.microedition.io;

import cip.midp.push.PushRegistryManager;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

/**
 * This action performs the privileged action of registering this connection.
 */
final class RegisterConnectionAction implements PrivilegedExceptionAction {
    /**
     * The connection URL.
     */
    final String connectionUrl;


    /**
     * The MIDlet classname.
     */
    final String midletClassName;


    /**
     * The filter string.
     */
    final String filter;


    /**
     * Constructs a new registration action based on the provided connection URL,
     * MIDlet class name, and filter string.
     *
     * @param connectionUrl the URL for the connection.
     * @param midletClassName the MIDlet class name to use with the connection.
     * @param filter a filtering pattern to match with remote address of the push messages.
     */
    RegisterConnectionAction(String connectionUrl, String midletClassName, String filter) {
        this.connectionUrl = connectionUrl;
        this.midletClassName = midletClassName;
        this.filter = filter;
    }


    /**
     * Run this privileged action.
     *
     * @return null, this function just throws an exception if something goes wrong.
     */
    @Override
    public Object run() throws IOException, ClassNotFoundException {
        // An IOException or ClassNotFoundException thrown here reaches
        // PushRegistry.registerConnection wrapped in PrivilegedActionException, which unwraps and
        // rethrows it.
        PushRegistryManager.getInstance().registerConnection(connectionUrl,
                                                       midletClassName,
                                                       filter);
        // The caller ignores the result; only the exceptions matter.
        return null;
    }

}
