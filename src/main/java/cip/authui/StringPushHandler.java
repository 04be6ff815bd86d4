package cip.authui;

import cip.push.PushListener2;
import cip.push.PushRequest;

/**
 * Push event handler for string pushes.
 */
final class StringPushHandler implements PushListener2 {
	@Override
	public void onPush(String url, PushRequest req) {
		if (SoftKeyScreen.listener != null)
			SoftKeyScreen.listener.onPush(url, req);
		// Success is recorded even when no listener is registered.
		req.addItem(url, "Success", 0);
	}

	@Override
	public void onPushAt(String url, int touchOffset, PushRequest req) {
	}
}
