package app;

/**
 * An "App:" URI: <code>App:&lt;operation&gt;:&lt;priority&gt;:&lt;appId&gt;[:&lt;delay&gt;]</code>,
 * for example <code>App:RequestFocus:0:myapp</code>. The operations are RequestFocus,
 * ReleaseFocus, Minimize and Close; priority 0 acts at once, 1 and 2 after the delay (ms).
 * The application that handles it accepts, rejects or defers it, which sets the response
 * that is returned to the pusher.
 */
public final class AppUri {
	private static final String PREFIX = "App:";
	private static final String[] OPERATIONS = { "RequestFocus", "ReleaseFocus", "Minimize", "Close" };

	private final String uriText;
	private String operation = "";
	private String appId = "";
	private int priority = 0;
	private long delay = 0;
	private boolean valid = false;
	private String responseData;
	private int responseCode;

	public AppUri(String uri) {
		this.uriText = uri;
		parse();
		if (valid) {
			// Until an application answers, the URI has found no application to act on.
			responseData = "Application not found";
			responseCode = 1;
		} else {
			responseData = "Invalid URI";
			responseCode = 3;
		}
	}

	private void parse() {
		if (uriText == null || !uriText.startsWith(PREFIX)) {
			return;
		}
		final String[] parts = uriText.substring(PREFIX.length()).split(":", -1);
		if (parts.length < 2) {
			return;
		}
		boolean known = false;
		for (int i = 0; i < OPERATIONS.length; i++) {
			known |= OPERATIONS[i].equals(parts[0]);
		}
		if (!known) {
			return;
		}
		operation = parts[0];
		try {
			priority = Integer.parseInt(parts[1].trim());
			if (parts.length > 3 && parts[3].length() > 0) {
				delay = Long.parseLong(parts[3].trim());
			}
		} catch (NumberFormatException e) {
			return;
		}
		if (priority < 0 || priority > 2 || delay < 0) {
			return;
		}
		appId = (parts.length > 2) ? parts[2] : "";
		valid = true;
	}

	public boolean isValid() {
		return valid;
	}

	public String getUriText() {
		return uriText;
	}

	public String getOperation() {
		return operation;
	}

	/** The application id the URI names, or the empty string. */
	public String getAppId() {
		return appId;
	}

	public String getExternalAppId() {
		return appId;
	}

	public int getPriority() {
		return priority;
	}

	public long getDelay() {
		return delay;
	}

	/** The application carried out (or scheduled) the operation. */
	public void accept() {
		responseData = "Success";
		responseCode = 0;
	}

	/** The application does not know the id or cannot act on it. */
	public void reject() {
		responseData = "Application not found";
		responseCode = 1;
	}

	/** The application is there but not active; the operation is not carried out. */
	public void defer() {
		responseData = "Application is Not Active";
		responseCode = 2;
	}

	public boolean isSuccess() {
		return responseCode == 0;
	}

	public String getResponseData() {
		return responseData;
	}

	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public String toString() {
		return uriText;
	}
}
