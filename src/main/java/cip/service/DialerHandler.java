/*
 * Keeps one DialReservationProxy for the current dial string and forwards dialing, digit and
 * feature calls to it. The proxy is created lazily by startDialer and dropped by stopDialer, and
 * uri is the state every forwarding method reads. The owning XsiResponse supplies the screen info,
 * connections and content updates the proxy reaches through the CallHistoryHost callbacks. setUri
 * is the usual entry point: a non-empty string starts a dialer and an empty one tears it down.
 */
package cip.service;

import app.ApplicationState;
import cip.comp.CallNode;
import call.dir.CallHistoryHost;
import call.dir.DialReservationProxy;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.sys.ComponentFamily;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

final class DialerHandler implements CallHistoryHost {
	
	/**
	 * Null until startDialer runs with a non-empty uri, and null again after stopDialer.
	 */
	private DialReservationProxy dialer;
	/**
	 * Last dial string from setUri; cleared by stopDialer, so resumeDialer does nothing
	 * afterwards.
	 */
	private String uri;
	final XsiResponse owner;
	
	DialerHandler(XsiResponse owner) {
		this.owner = owner;
	}
	
    /**
     * A running dialer gets the new string before the start-or-stop decision, so an existing proxy
     * is updated rather than replaced, since startDialer is a no-op while one exists. For example
     * "" stops the dialer and clears both fields.
     */
    void setUri(String dialString) {
        uri = dialString;
        if (dialer != null) {
            dialer.setDialString(dialString);
        }
        if (!dialString.equals("")) {
        	startDialer();
        } else {
        	stopDialer();
        }
    }
	
    void startDialer() {
    	// Needs both no existing proxy and a non-empty uri, so repeated calls create at most one
    	// proxy.
    	if ((dialer == null) && (uri != null && !uri.equals(""))) {
    		dialer = new DialReservationProxy(this, owner.getScreenInfo());
    		// The proxy is started before it is given the dial string.
    		dialer.start();
    		dialer.setDialString(uri);
    	}
    }
    
    void stopDialer() {
		if(dialer != null) {
			dialer.finish();
		}
        // Both fields are cleared even when no proxy existed, so a later startDialer needs a fresh
        // setUri.
        dialer = null;
        uri = null;
    }
    
    void pauseDialer() {
    	if(dialer != null) {
    		dialer.pause();
    	}
    }
    
    void resumeDialer() {
    	if(uri != null) {
    		if (dialer != null)	dialer.resume();		
    	}
    }
    
	@Override
	public MessageSource registerFeature(ComponentFamily capability,MessageSink sink) {
		return owner.openConnection(capability, sink);
	}

	@Override
	public void unregisterFeature(MessageSource handle) {
		owner.closeConnection(handle);
	}
	
    void hangUp() {
		if(dialer != null) {
			dialer.sendDigitsAlt(uri);
		}
    }
	
    /**
     * The stored uri, not a parameter, is what gets dialed; with no dialer only the log line runs.
     */
    void dialUri(String externalAppId, int useExternalAppUi, int audibleFeedbackParam) {
		if (ServicesLog.isLoggable(LogLevel.DEBUG)) {
	 		ServicesLog.debugLogger.debug(this.getClass().getName(),"?",
	 				"XsiResponse::Dialer::dialUri--"
					+"(externalAppId:"+externalAppId
					+",useExternalAppUI:"+useExternalAppUi
					+",audibleFeedback:"+audibleFeedbackParam+")\n");
		}
		if(dialer != null) {
			dialer.dialUri(uri, externalAppId, useExternalAppUi, audibleFeedbackParam);
		}
	}
	
	/**
	 * Unlike dialUri, this forwards the digits argument rather than uri.
	 */
	void sendDigitsUri(String digits, String externalAppId, int audibleFeedbackParam) {
		if (ServicesLog.isLoggable(LogLevel.DEBUG)) {
	 		ServicesLog.debugLogger.debug(this.getClass().getName(),"?",
	 				"XsiResponse::Dialer::sendDigitsUri--"
					+"(externalAppId:"+externalAppId
					+",audibleFeedback:"+audibleFeedbackParam+")\n");
		}
		if(dialer != null) {
			dialer.sendDigitsUri(digits, externalAppId, audibleFeedbackParam);
		}
	}
	
	/**
	 * Needs a started dialer, as set up by a non-empty setUri, before it is called.
	 */
	void sendDigits(String digits) {
        dialer.sendDialString(uri, digits);
	}
	
    void setCallState(int state) {
        dialer.sendFeatureDigits(state, uri);
    }
    
	@Override
	public void hideMessage() {
		if (ServicesLog.isLoggable(LogLevel.INFO)) {
			ServicesLog.debugLogger.info(this.getClass().getName(), "?", "Call complete");
		}
		// Stopping first clears uri, so the dialer cannot be resumed after this callback.
		stopDialer();
		if (owner.externalAppId == null || owner.externalAppId.length() == 0) {
			if (ServicesLog.isLoggable(LogLevel.DEBUG)) {
				ServicesLog.debugLogger.debug(this.getClass().getName(), "?", "XsiResponse::Dialer::callComplete: AppId: "
								+ owner.getScreenInfo().getApplication().getAppId());
				ServicesLog.debugLogger.debug(this.getClass().getName(), "?", "XsiResponse::Dialer::callComplete: OpenedByUser: "
										+ owner.getScreenInfo().getApplication().getOpenedByUser());
			}
			// The state is set unless the app id is 3 and the app was opened by the user: id 3
			// opened by the user leaves the state as is, while id 3 not opened by the user sets
			// FEATURE_INACTIVE.
			if (owner.getScreenInfo().getApplication().getAppId() != 3 || !owner.getScreenInfo().getApplication().getOpenedByUser()) {
				owner.getScreenInfo().setState(ApplicationState.FEATURE_INACTIVE);
			}
		} 
		 
	}

	@Override
	public void showChild(CallNode child) {
        	owner.showComponent(child);
        	owner.replaceContent(child.getId());
        	// The screen is submitted only after both the component and the content have been
        	// changed.
        	owner.getScreenInfo().submit();
	}

	@Override
	public void showMessage() {
		owner.getScreenInfo().showTimed(LocalizedStrings.getString(532), 3000, 5);
		owner.getScreenInfo().setState(ApplicationState.DIAL_FEATURE_INACTIVE);
	}

	public void reset() {
		// Only releases the call agent; dialer and uri stay set.
		if (dialer != null) dialer.releaseCallAgent();
	}
}
