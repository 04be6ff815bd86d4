package cip.sidecar;

import cip.callagent.CallState;
import cip.sys.ConfigSubsystem;

/**
 * What the line views show on the keys of the expansion modules (keys numbered from 1 across
 * the modules): a label, an icon, a call state.
 */
public interface SidecarService extends ConfigSubsystem
{
	void showLabel(int key, String text, boolean highlighted, boolean flashing, boolean selected);

	void setIcon(int key, int icon);

	void showCallState(int key, CallState state, int line, int deviceLine);
}
