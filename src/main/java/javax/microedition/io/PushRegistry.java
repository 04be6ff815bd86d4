package javax.microedition.io;

import cip.midp.push.PushRegistryManager;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;

/**
 * This class provides static method to control push registry.
 */
public class PushRegistry {
    /** Constructor made private so instances can't be created. */
    private PushRegistry() {
    }

    /******************************************************************
     * Register a connection and its listener.
     *
     * The registration is done as a privileged action.
     *
     * @param connectionUrl String the URL for the connection.
     * @param midletClassName String the MIDlet class name to use with the connection.
     * @param filter String a filtering pattern to match with remote address of the push messages.
     *
     * @exception ClassNotFoundException if the registration reports that the MIDlet class
     * can not be found.
     *
     * @exception IOException if the registration fails for any other reason.
     */
    public static void registerConnection(final String connectionUrl,
                                          final String midletClassName,
                                          final String filter) throws IOException,
                                                                      ClassNotFoundException {
        // A PrivilegedExceptionAction lets the registry's checked exceptions leave doPrivileged,
        // wrapped in PrivilegedActionException.
        try {
            // Make a privileged call to registers this connection. This can throw either
            // ClassNotFoundException or IOException if something goes wrong.
            AccessController.doPrivileged(
                new RegisterConnectionAction(connectionUrl, midletClassName, filter));
        } catch (PrivilegedActionException pae) {
            // Extract the "cause" exception in order to rethrow it. This is necessary because
            // RegisterConnectionAction may throw checked exceptions in its "run" method. If
            // the action throws ClassNotFoundException, extract it and throw it again. If it
            // throws another kind of exception, extract and throw that.
            if (pae.getException() instanceof ClassNotFoundException) {
                // Rethrown unwrapped so callers see the same checked type the registry raised.
                throw (ClassNotFoundException)pae.getException();
            } else if (pae.getException() instanceof IOException) {
                throw (IOException)pae.getException();
            } else {
                // Any other checked exception is reported as IOException, keeping only the
                // wrapper's message.
                throw new IOException(pae.getMessage());
            }
        }
    }

    /**
     * Unregister a connection from the push registry.
     *
     * @param connectionName String the connection URL used to unregister the connection.
     * @return boolean indicating if the connection existed or not.
     */
    public static boolean unregisterConnection(final String connectionName) {
        // UnregisterConnectionAction is a plain PrivilegedAction, so no checked exception comes
        // back and no catch is needed.
        Boolean result;

        // Make a privileged call to attempt to unregister this connection.
        result = (Boolean)AccessController.doPrivileged(
            new UnregisterConnectionAction(connectionName));

        // The action always returns a Boolean, so the cast and unboxing hold.
        return result.booleanValue();
    }


    /**
     * Get a list of available uris for this MIDlet.
     *
     * @param available whether we want to get a list of available uris or unavailable uris.
     * @return array of uris.
     */
    public static String[] listConnections(boolean available) {
        return PushRegistryManager.getInstance().getConnectionUrls(available);
    }


    /**
     * Get a MIDlet name corresponding to the given uri for this MIDlet.
     *
     * @param connectionName the uri corresponding to the MIDlet that we want to get.
     * @return the class name of the MIDlet.
     */
    public static String getMIDlet(String connectionName) {
        return PushRegistryManager.getInstance().getConnectionName(connectionName);
    }


    /**
     * Get filter for a connection uri.
     *
     * @param connectionName the connection uri.
     * @return a filter for the uri. It could be null.
     */
    public static String getFilter(String connectionName) {
        return PushRegistryManager.getInstance().getConnectionMidlet(connectionName);
    }


    /**
     * Register an alarm for launching the given MIDlet at the given alarm time.
     *
     * @param name the class name of the MIDlet.
     * @param value the alarm time to launch the MIDlet.
     * @return the previous scheduled alarm time for the given MIDlet in milliseconds.
     *
     * @exception ClassNotFoundException if the registration reports that the MIDlet class
     * can not be found.
     * @exception ConnectionNotFoundException if the registration fails for any other reason.
     */
    public static long registerAlarm(final String name, final long value) throws ClassNotFoundException,
                                                                                 ConnectionNotFoundException {

        // Holds the previous alarm time, boxed by RegisterAlarmAction because run must return an
        // Object.
        Long oldValues;

        try {
            oldValues = (Long)AccessController.doPrivileged(
                new RegisterAlarmAction(name, value));
        } catch (PrivilegedActionException pae) {
            // Same unwrapping as registerConnection, but with ConnectionNotFoundException as the
            // second declared type.
            if (pae.getException() instanceof ClassNotFoundException) {
                throw (ClassNotFoundException)pae.getException();
            } else if (pae.getException() instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException)pae.getException();
            } else {
                // Any other checked exception becomes ConnectionNotFoundException with the
                // wrapper's message.
                throw new ConnectionNotFoundException(pae.getMessage());
            }
        }

        return oldValues.longValue();
    }
}
