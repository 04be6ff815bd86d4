/*
 * Wraps a possibly null HttpClientResponse together with a separate pending flag. Each accessor
 * returns one getter of the response, or a fixed default when there is none: true from isComplete,
 * "" from the string getters, false from the other flags and 0 from getContentLength.
 */
package cip.service;

import device.http.HttpClientResponse;

public final class ResponseWrapper {

    private HttpClientResponse response = null;
    /**
     * Starts false and changes only through setPending; it does not depend on the response.
     */
    private boolean pending = false;

    ResponseWrapper(HttpClientResponse response) {
        this.response = response;
    }

	boolean isComplete() {
		if (response != null) {
			return response.isDateValid();
		}
		return true;
	}

	String getBody() {
		if (response != null) {
			return response.getUrl();
		}
		return "";
	}

	boolean isCached() {
		if (response != null) {
			return response.isRefresh();
		}
		return false;
	}

	long getContentLength() {
		if (response != null) {
			return response.getRefreshMillis();
		}
		return 0;
	}

	boolean isTimedOut() {
		if (response != null) {
			return response.hasSendFile();
		}
		return false;
	}

	String getHeaderText() {
		if (response != null) {
			return response.getSendFile();
		}
		return "";
	}

    boolean hasResponse() {
        return response != null;
    }

    void setPending(boolean pending) {
        this.pending = pending;
    }

    boolean isPending() {
        return pending;
    }

}
