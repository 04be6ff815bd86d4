package cip.core;

import cip.logger.LogLevel;

/**
 * A ThrowableHandler implements help with handling Java Errors and Throwables
 *
 */
public final class ThrowableHandler {
    /**
     * OutOfMemoryError is itself a VirtualMachineError, so the first entry already covers it.
     */
    private static Class[] FATAL_ERRORS = {VirtualMachineError.class, OutOfMemoryError.class};

    public static boolean isFatal(Throwable e) {
        for (int i = 0; i < FATAL_ERRORS.length; i++) {
            if (FATAL_ERRORS[i].isInstance(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handle a particular throwable.
     *
     * @param t the Throwable to handle.
     * @param location a string describing the location in the code
     * where the Throwable was handled.
     *
     * @exception Error if the throwable is fatal.
     */
    public static final void handleFatal(Throwable t, String location) {
        if (isFatal(t)) {
            if (DebugLog.isEnabled(LogLevel.EMERG)) {
                DebugLog.debugFacade.emergency("ThrowableHandler", "?",
                    location + ": unrecoverable error (" + t.getClass().getName() +
                        ") occurred: " + t);
            }
            // Both fatal types are Errors, so this cast cannot fail. Non-fatal throwables return
            // without being logged or rethrown.
            throw (Error) t;
        }
    }
}
