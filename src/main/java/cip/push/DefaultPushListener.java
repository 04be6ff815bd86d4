package cip.push;

import cip.logger.LogLevel;

/**
 * Response listener that only logs the received response.
 */
final class DefaultPushListener
implements PushListener {
	// Implementation
    /**
     * Log the response body
     */
    @Override
    public void onResponse(PushEvent evt) {
        // The log text is only built when INFO is enabled. A missing response is logged as "NULL"
        // rather than dereferenced.
        if (PushLog.isLoggable (LogLevel.INFO)) {
            String resp, reason;

            if (evt.getMessage().response == null)
                reason = "NULL";
            else
                reason = evt.getMessage().response.getVersion();
            resp = "Got response : " + reason;
            PushLog.debugService.info (this.getClass().getName(), "?", resp);
        }
    }
}
