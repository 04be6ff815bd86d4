/*
 * Adds key and application-event handling to an XSI response page. onEventCode turns codes 0 to 3
 * (focus lost, focus gained, minimized, closed) into the page's handler macro and runs each URI it
 * lists. onEvent and onEventOther first try the page's own key definitions and keypad target, and
 * fall back to the screen's control for that key. URIs are run by registering them with
 * UriRegistry, or, for HTTP(S), by loading them into the page.
 */
package cip.service;

import app.AppEvent;
import app.AppUri;
import app.InputMode;
import device.http.HttpClientResponse;
import cip.logger.LogLevel;
import cip.push.UriRegistry;
import cip.xsi.NotifyUri;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlKeyElement;
import cip.xsi.XmlStatusFileObject;
import cip.xsi.XmlStatusObject;

import java.util.ListIterator;

class XsiResponseAdapter extends XsiResponse {

	XsiResponseAdapter(XsiRequestor requestor, HttpClientResponse response,
			XmlDisplayableObject object) {
		super(requestor, response, object);
	}

	@Override
	void onStart() {
		// Starting only schedules a redraw; the page is drawn by the refresh, not here.
		scheduleRefresh();
	}

	@Override
	void onStop() {
		super.onStop();
	}

	@Override
	void onSoftKeyInvoked(AppEvent label, int secondary) {
		super.onSoftKeyInvoked(label, secondary);
	}

	@Override
	protected final void onEventCode(int code) {
		// With no displayable there are no handlers, so the event is ignored.
		if (this.displayable != null) {

			// If this is a status or status file object, exit

			if (this.displayable instanceof XmlStatusObject
					|| this.displayable instanceof XmlStatusFileObject)
				return;

			String keyUrl = null;

			// Each known code updates the focus flag and picks one handler macro; focus is marked
			// gained only for code 1. An unknown code is logged and dropped before any URI runs.
			switch (code) {
			case 0:
				//Mark the flags on this Adapter's baseUrl-based request as lost-focus
				this.displayable.setAppFocusGained(false);
				keyUrl = this.displayable.getOnAppFocusLost();

				break;
			case 1:
				//Mark the flags on this Adapter's baseUrl-based request as focus-gained
				this.displayable.setAppFocusGained(true);		
				keyUrl = this.displayable.getOnAppFocusGained();

				break;
			case 2:
				//Mark the flags on this Adapter's baseUrl-based request as lost-focus
				this.displayable.setAppFocusGained(false);
				keyUrl = this.displayable.getOnAppMinimized();

				break;

			//	Mark the flags on this Adapter's baseUrl-based request as lost-focus
			case 3:
				this.displayable.setAppFocusGained(false);
				keyUrl = this.displayable.getOnAppClosed();

				break;

			default:
				if (ServicesLog.isLoggable(LogLevel.WARN))
					ServicesLog.debugLogger.warn(getClass().getName(), "?",
							"XsiResponseAdapter::onExternalAppEventHandler--("
									+ "Cannot Handle UnknownEvent:" + code
									+ ")\n");
				return;
			}

			String appId = this.displayable.getAppId();

			// Do nothing if empty
			if (keyUrl.equals("")) {
				if (ServicesLog.isLoggable(LogLevel.DEBUG))
					ServicesLog.debugLogger.log(getClass().getName(), "?",
							"XsiResponseAdapter::onExternalAppEventHandler--("
									+ "Event handler " + "(appId:" + appId
									+ ",eventType:" + code + ")"
									+ "contains Empty Macro" + ")\n");
				return;
			}

			// The macro is parsed into a list of URIs. An invalid macro is dropped as a whole, so
			// none of its URIs run.
			MacroUriList keyEntry = new MacroUriList(keyUrl);
			if (!keyEntry.isValid()) {

				if (ServicesLog.isLoggable(LogLevel.WARN))
					ServicesLog.debugLogger.warn(getClass().getName(), "?",
							"XsiResponseAdapter::onExternalAppEventHandler--("
									+ "Event handler " + "(appId:" + appId
									+ ",eventType:" + code + ")"
									+ "contains Invalid Macro--" + keyUrl + ")"
									+ ",WILL NOT EXECUTE)\n");
				return;
			}

			// Log information and execute the URLs
			if (ServicesLog.isLoggable(LogLevel.INFO))
				ServicesLog.debugLogger.info(getClass().getName(), "?",
						"XsiResponseAdapter::onExternalAppEventHandler--("
								+ "Executing(" + "appId:" + appId
								+ ",eventType:" + code + ",macro:" + keyUrl
								+ ",Name:"
								+ getCurrentUrl() + ",Label:" + getBaseUrl()
								+ ",thread:" + Thread.currentThread().getName()
								+ ")" + ")\n");

			for (ListIterator i = keyEntry.getItems().listIterator(); i
					.hasNext();) {

				String uri = (String) i.next();

				// If uri starts with App: ...
				if (uri.startsWith("App:")) {
					if (!isValidAppUri(uri)) {
						continue;
					}
				}

				// HTTP(S) URLs are loaded directly
				else if (uri.startsWith("http:") || uri.startsWith("https:")) {
					// The only special case of URL handling
					if (code == 3) {
						if (ServicesLog.isLoggable(LogLevel.WARN))
							ServicesLog.debugLogger
									.warn(
											getClass().getName(),
											"?",
											"XsiResponseAdapter::onExternalAppEventHandler--("
													+ "Close handler for (appId:"
													+ appId
													+ ") CANNOT contain HTTP URLs--("
													+ "uri:" + uri + ")"
													+ ",WILL NOT EXECUTE)\n");
						continue;
					}

					// HTTP(S) URLs load into this page and are not registered with UriRegistry.
					loadUrl(uri);
					continue;
				} else {
					if (uri.startsWith("Notify:")) {
						NotifyUri notfParser = new NotifyUri(uri);
						if (!notfParser.parseUri()) {
							if (ServicesLog.isLoggable(LogLevel.WARN))
								ServicesLog.debugLogger.warn(getClass().getName(), "?",
										"XsiResponseAdapter::onExternalAppEventHandler--("
												+ "(appId:"
												+ appId
												+ ",eventType:"
												+ code
												+ ",uri:"
												+ uri
												+ ")"
												+ "NotifyUri Parse Error--"
												+ uri + ",WILL NOT EXECUTE)\n");
							continue;
						}

						// When the Notify URI carries no extra payload, the event markup from
						// buildEventXml is appended, so the receiver learns which event fired.
						if (notfParser.getExtra().equals("")) {
							notfParser.appendParameter(buildEventXml(code));
						}
						uri = notfParser.getUrl();
					}
				}

				// Reached by valid App: URIs, Notify URIs (possibly extended) and any URI with
				// another scheme, which is registered unchanged.
				UriRegistry.registerDefault(uri);
			} // for loop
		} // XsIObject not null
	}

	private final boolean isValidAppUri(String uri) {
		AppUri app = new AppUri(uri);
		if (!app.isValid()) {
			if (ServicesLog.isLoggable(LogLevel.WARN))
				ServicesLog.debugLogger.warn(getClass().getName(), "?",
						"XsiResponseAdapter::isAppUriValid--("
								+ "AppUri Parse Error-" + "(uri:" + uri + ")\n");
			return false;
		}

		int priority = app.getPriority();
		// A priority of 0 is refused in event handlers, as is any URI AppUri cannot parse.
		if (priority == 0) {
			if (ServicesLog.isLoggable(LogLevel.WARN))
				ServicesLog.debugLogger.warn(getClass().getName(), "?",
						"XsiResponseAdapter::isAppUriValid--(" + "uri:" + uri
								+ ",priority:" + priority + ")"
								+ "specified in EventHandler,WILL NOT EXECUTE"
								+ ", skipping!!" + ")\n");
			return false;
		}
		return true;
	}

	/**
	 * The markup is written already entity-escaped. For example, appId "x" with event 2 gives
	 * &lt;notifyApplicationEvent appId=&quot;x&quot; type=&quot;minimized&quot;/&gt;.
	 */
	private final String buildEventXml(int event) {
		StringBuffer buf = new StringBuffer("&lt;notifyApplicationEvent appId=&quot;");
		buf.append(this.displayable.getAppId());
		switch (event) {
		case 3:
			buf.append("&quot; type=&quot;closed&quot;");
			break;
		case 2:
			buf.append("&quot; type=&quot;minimized&quot;");
			break;
		case 1:
			buf.append("&quot; type=&quot;focusGained&quot;");
			break;
		case 0:
			buf.append("&quot; type=&quot;focusLost&quot;");
			break;
		default:
			buf.append("&quot; type=&quot;Unknown&quot;");
		}
		buf.append("/&gt;");
		return buf.toString();
	}

	@Override
	protected final void onEvent(InputMode mode) {
		// If the page does not take the key, the screen's control for that mode is invoked with 2;
		// onEventOther does the same with 4.
		if (processKeypadEvent(mode, true) == false) {
			if (getScreenInfo() != null) {
				if (getScreenInfo().getControl(mode) != null) {
					getScreenInfo().getControl(mode).invoke(2);
				}
			}
		}
	}

	@Override
	protected final void onEventOther(InputMode mode) {
		if (processKeypadEvent(mode, false) == false) {
			if (getScreenInfo() != null) {
				if (getScreenInfo().getControl(mode) != null) {
					getScreenInfo().getControl(mode).invoke(4);
				}
			}
		}
	}

	private final boolean processKeypadEvent(InputMode mode, boolean isName) {
		// Check for null
		if (this.displayable == null) {
			if (ServicesLog.isLoggable(LogLevel.WARN))
				ServicesLog.debugLogger.warn(getClass().getName(), "?",
						"XsiResponseAdapter::processKeypadEvent--("
								+ "displayable is NULL)\n");
			return false;
		}

		String keypadTarget = this.displayable.getKeypadTarget();

		// Check if this is an XsiObject defined key
		String key = mode.toString();

		// Walk the list of keyItems to see if one of these keys matches
		String keyUrl = null;
		// The first key element whose value equals the key's text wins. Its down URL is used for
		// onEvent and its plain URL for onEventOther, and the key is consumed even when that URL
		// is empty.
		XmlKeyElement[] keys = displayable.getKeys();
		for (int idx = 0, max = keys.length; idx < max; idx++) {
			if (keys[idx].getKeyValue().equals(key)) {
				keyUrl = isName ? keys[idx].getUrlDown() : keys[idx].getUrl();

				// Execute the keyItem's executeUrl
				if (!keyUrl.equals("")) {
					if (ServicesLog.isLoggable(LogLevel.INFO))
						ServicesLog.debugLogger.info(getClass().getName(), "?",
								"XsiResponseAdapter::processKeypadEvent--("
										+ "Executing " + "URI--" + keyUrl + ")\n");
					UriRegistry.registerAll(keyUrl);
				}

				// NoOp the keypress
				return true;
			}
		}

		// keypadTarget=="Application" confirms execution for any other keyEvent
		final String application = "application";
		// Target "application" hands every undefined key back, so the screen's control handles it.
		if (keypadTarget.equals(application)) {
			if (ServicesLog.isLoggable(LogLevel.DEBUG))
				ServicesLog.debugLogger
						.log(getClass().getName(), "?",
								"XsiResponseAdapter::processKeypadEvent--("
										+ "keypadTarget == " + application
										+ " and no keyItem specified--Key(" + key
										+ ") WILL NOT BE TRAPPED BY XSIOBJECT"
										+ ")\n");
			// Nothing to execute
			return false;
		}

		// keypadTarget=="applicationCall" confirms execution for any
		// other keyEvent with appId
		String appId = this.displayable.getAppId();
		final String applicationCall = "applicationCall";
		// "applicationCall" needs an app id to address digits to; with an empty id the key is
		// handed back as well.
		if (keypadTarget.equals(applicationCall) && appId.equals("")) {
			if (ServicesLog.isLoggable(LogLevel.WARN))
				ServicesLog.debugLogger
						.warn(getClass().getName(), "?",
								"XsiResponseAdapter::processKeypadEvent--("
										+ "AppId is Empty, but keypadTarget == "
										+ applicationCall
										+ "--Key(" + key
										+ ") WILL NOT BE TRAPPED BY XSIOBJECT"
										+ ")\n");
			// Nothing to execute
			return false;
		}

		if (isName) {
			// If the key's text is 5, this builds "SendDigits:5:1", and under target
			// "applicationCall" with app id x it builds "SendDigits:5:1:x".
			String appUri = "SendDigits:" + key + ":1";
			if (keypadTarget.equals(applicationCall)) {
				appUri += ":" + appId;
			}
			if (ServicesLog.isLoggable(LogLevel.INFO))
				ServicesLog.debugLogger.info(getClass().getName(), "?",
						"XsiResponseAdapter::processKeypadEvent--("
								+ "(NoKeyItem" + " and keypadTarget" + "!= "
								+ application + "), Executing URI--" + appUri
								+ ")\n");
			// The XsiObject is the default
			UriRegistry.registerDefault(appUri);
		}

		// Any other target traps the key. From onEventOther nothing is sent, but the key still
		// does not reach the screen's control.
		return true;
	}
}
