/*
 * Forwards each string push to SoftKeyScreen's listener when one is set, and answers every request
 * with a success item either way.
 */
package cip.authui;

import cip.push.PushUriHandler;
import cip.push.PushRequest;

/**
 * Push event handler for string pushes.
 */
final class StringPushHandler implements PushUriHandler {
	@Override
	public void handleUri(String url, PushRequest req) {
		if (SoftKeyScreen.listener != null)
			SoftKeyScreen.listener.handleUri(url, req);
		req.addItem(url, "Success", 0);
	}

	@Override
	public void handleUriWithCode(String url, int touchOffset, PushRequest req) {
	}
}
