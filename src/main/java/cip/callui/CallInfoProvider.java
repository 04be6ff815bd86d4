package cip.callui;

import cip.callagent.CallState;

/**
 * Provides the call state to the call UI.
 */
public interface CallInfoProvider {

	/**
	 * Returns the current call state.
	 *
	 * @return the current call state
	 */
	CallState getCallInfo();
}
