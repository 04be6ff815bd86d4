package cip.xsi;

import app.ApplicationState;
import cip.logger.LogLevel;
import cip.push.PushEvent;
import cip.push.PushListener;

/**
 * This class is responsible for processing Xsi push notifications.
 */
class XsiPushListener implements PushListener {
    /** The application containing the created push listener. */
    final XsiApplication application;

    /** Constructor used by the application to initialize the push listener. */
    XsiPushListener(XsiApplication application) {
        // Kept so a push notification can close this application.
        this.application = application;
    }

    /** Called when a push notification is received. */
    @Override
    public void onResponse(PushEvent event) {
        // The payload text is only read and concatenated when NOTICE output is enabled, so nothing
        // is built when it is filtered out.
        if (XsiLogger.isLoggable(LogLevel.NOTICE)) {
            String what = "Response=" + event.getPayload().getDocument();
            XsiLogger.logger.log(toString(), "pushResponse", what);
        }

        // A push notification closes the application as if the feature had been de-activated.
        application.requestToClose(ApplicationState.FEATURE_INACTIVE);
    }
}
