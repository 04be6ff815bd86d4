/*
 * Static helpers that write a message under the tag "HttpClientTask" through HttpLog's shared
 * debug logger. Each one first checks HttpLog.isLoggable for the same level it then writes at.
 */
package device.http;

import cip.logger.LogLevel;

class HttpClientLog {
    /**
     * Only the static methods are used, so there are no instances.
     */
    private HttpClientLog() {
    }

    protected static void logInfo(String message) {
        if (HttpLog.isLoggable(LogLevel.DEBUG)) {
            HttpLog.debugLogger.debug("HttpClientTask", "?", message);
        }
    }

    protected static void logDebug(String message) {
        if (HttpLog.isLoggable(LogLevel.INFO)) {
            HttpLog.debugLogger.info("HttpClientTask", "?", message);
        }
    }

    protected static void logWarning(String message) {
        if (HttpLog.isLoggable(LogLevel.WARN)) {
            HttpLog.debugLogger.warn("HttpClientTask", "?", message);
        }
    }
}
