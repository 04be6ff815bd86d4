/*
 * Looks up a resource in a MidletClassLoader and opens it, returning the stream, or null when the
 * resource is missing or cannot be opened. resourceName is the name as requested and is used only
 * in log text. resourcePath is the normalized name that is actually looked up.
 */
package cip.midp.midlet;

import cip.logger.LogLevel;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedAction;

/**
 * Wrapper for resource stream actions needing elevated privileges
 */
class ResourceStreamAction implements PrivilegedAction {
    final String resourceName;
    final String resourcePath;
    final MidletClassLoader loader;


    ResourceStreamAction(MidletClassLoader loader, String resourceName, String resourcePath) {
        this.loader = loader;
        this.resourceName = resourceName;
        this.resourcePath = resourcePath;
    }

    public Object run() {
        if(MidletLogger.isLogging(LogLevel.DEBUG)) {
            MidletLogger.debugLogger.debug(getClass().getName(), "getResourceAsStream",
                                       resourceName + " ==> " + resourcePath);
        }
        // findResource searches only this loader's JAR URLs, not its parent's.
        URL result = loader.findResource(resourcePath);
        if(result == null && MidletLogger.isLogging(LogLevel.DEBUG)) {
            MidletLogger.debugLogger.debug(getClass().getName(), "getResourceAsStream",
                                       "Resource not found: " + resourcePath);
        }
        try {
            return result != null ? result.openStream() : null;
        }
        catch(IOException e) {
            // The IOException is always logged; the debug message adds which path failed.
            MidletLogger.debugLogger.exception(e);

            if(MidletLogger.isLogging(LogLevel.DEBUG)) {
                MidletLogger.debugLogger.debug(getClass().getName(), "getResourceAsStream",
                                           "Unable to open resource: " + resourcePath);
            }
            return null;
        }
    }
}
