package cip.callagent;

import app.AppEvent;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * Shows a call: its status text, soft keys, the digits dialled and the focus. The message ids of
 * FAMILY (proxy CxComponent, read by ControllerMessageSink) are given with each method.
 */
public interface CallDisplayListener extends ConfigSubsystem
{
	public static final ComponentFamily FAMILY = new CxMessageFactory();

	/** 1 */
	void onStatusChanged(CallFeature call, String text);

	/** 2 */
	void onFeaturesChanged(CallFeature call, AppEvent[] features);

	/** 3 */
	void onDialStarted(CallFeature call);

	/** 4 */
	void onDialEnded(CallFeature call);

	/** 5 */
	void onDialCharacterRemoved(CallFeature call);

	/** 6 */
	void onDialCharacter(CallFeature call, char ch);

	/** 7: the call's CallAgentApp changed */
	void onCallUpdated(CallFeature call, AppEvent callApp);

	/** 8 */
	void onFocusChanged(CallFeature call, boolean focused);

	/** 9 */
	void onDialString(CallFeature call, String text);
}
