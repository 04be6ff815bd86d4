package cip.callagent;

import app.ListenedFeature;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * What the call control protocol reports about the calls and lines: call states and call info,
 * the texts, soft keys and digits of a call, prompts and notifications, and the protocol's
 * dispatcher. Calls from the protocol's thread go through the RegistrationHandler proxy of FAMILY;
 * the message ids are given with each method.
 */
public interface RegistrationListener extends ConfigSubsystem
{
	public static final ComponentFamily FAMILY = RegistrationFamily.FAMILY;

	/** 1 */
	void onCallState(NamedId id, CallState callState, PrivacyLevel privacyLevel, PrecedenceLevel precedenceLevel);

	/** 2 */
	void dispatchCallInfo(NamedId id, CallDirection callDirection, CallAgentNumber calledParty, CallAgentNumber calledPartyName,
		CallAgentNumber callingParty, CallAgentNumber callingPartyName, CallAgentNumber originalCalledParty, CallId metaData,
		SecurityLevel settings);

	/** 3 */
	void dispatchLineStrings(NamedId id, String msg1, String msg2);

	/** 4 */
	void dispatchLineString(NamedId id, String text);

	/** 5 */
	void dispatchLineButtons(NamedId id, ListenedFeature[] features);

	/** 6 */
	void dispatchLineAction(NamedId id);

	/** 7 */
	void notifyStringInt(String status, int priority);

	/** 8 */
	void notifyStringIntInt(String status, int duration, int priority);

	/** 9 */
	void notifyInt(int priority);

	/** 10 */
	void dispatchLineBoolean(NamedId id, boolean enabled);

	/** 11 */
	void dispatchLineRequest(NamedId id, SecurityLevel level);

	/** 12 */
	void setCallDispatcher(CallDispatcher dispatcher);

	/** 13 */
	void clearCallDispatcher(CallDispatcher dispatcher);

	/** 14 */
	void dispatchButtons(ListenedFeature[] features);

	/** 15 */
	void notifyStringIntIntInt(String text, int duration, int status, int count);

	/** 16 */
	void dispatchLineChar(NamedId id, char ch);

	/** 17 */
	void dispatchLineStringsAlt(NamedId id, String header, String text);

	/** 18 */
	void dispatchLineInt(NamedId id, int value);

	/** 19 */
	void dispatchLineIntAlt(NamedId id, int value);

	/** 20 */
	void dispatchLineText(NamedId id, String text);
}
