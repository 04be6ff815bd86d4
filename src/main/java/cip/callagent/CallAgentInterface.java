package cip.callagent;

import cip.push.PushRequest;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * What applications ask of the call agent: place, answer, hold, resume and end calls, hand calls
 * and lines to an application, send digits. Calls from other threads go through the
 * CallAgentMessenger proxy of FAMILY; the message ids are given with each method.
 */
public interface CallAgentInterface extends ConfigSubsystem
{
	public static final ComponentFamily FAMILY = new CallAgentMessageFactory();

	/** 1 */
	void setAppListener(CallInfoSender info);

	/** 2 */
	void clearAppListener(CallInfoSender listener);

	/** 3 */
	void placeCall(String num);

	/** 4 */
	void placeCallWithType(String num, CallAction direction);

	/** 5 */
	void routeCallToApp(String phone, String phoneApp);

	/** 6 */
	void endCallForApp(String line, String appId, CallAction direction);

	/** 7 */
	void routeLineToApp(int line, String appId);

	/** 8 */
	void startExternalAppCall(String num, String appID, int ui, int audibleAlert);

	/** 9 */
	void sendExternalDigits(String digits, String appID, int audibleAlert, String requestSource, PushRequest pushReq);

	/** 10 */
	void placeCallTo(String number);

	/** 11 */
	void placeCallToWithType(String num, CallAction direction);

	/** 12 */
	void sendCallToApp(String phone, String phoneApp);

	/** 13 */
	void endCallAndSend(String line, String appId, CallAction direction);

	/** 14 */
	void sendLineToApp(int line, String appId);
}
