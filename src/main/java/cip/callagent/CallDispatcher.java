package cip.callagent;

import app.AppEvent;

/**
 * The call control protocol's side of the call agent: dialling, keys, soft keys and feature
 * buttons of the phone go out through it.
 */
public interface CallDispatcher
{
	void keyPressed(NamedId id, char key);

	void startDialer(String number, CallInfoListener context, NamedId id, CallState state);

	void startDialer(String number, CallInfoListener context);

	void startDialOnly(String number, CallInfoListener context, NamedId id, CallState state);

	void startDialOnly(String number, CallInfoListener context);

	void setExternalAppInfo(String name, int first, int second);

	int getAudibleFeedback();

	void setAudibleFeedbackInfo(int info);

	void setLastCause(int cause);

	void onFeatureChanged(NamedId id, SoftKeyEvent action);

	void featureInvoked(AppEvent event, int index);
}
