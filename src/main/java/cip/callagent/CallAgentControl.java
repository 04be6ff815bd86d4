package cip.callagent;

import app.UniqueKey;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * What the call control protocol tells the call agent: service state, the lines, speed dials,
 * forwards, features and service URLs the call server configures, and the protocol's options.
 * Calls from other threads go through the CallAgentSender proxy of FAMILY; the message ids are
 * given with each method.
 */
public interface CallAgentControl extends ConfigSubsystem
{
	public static final ComponentFamily FAMILY = DialogFamily.FAMILY;

	/** 1 */
	void inService();

	/** 2 */
	void inServiceWithArgs(int availableLines, int alertingSeconds);

	/** 3 */
	void outOfService();

	/** 4 */
	void resetRequested(CallAgentEvent callAgentEvent);

	/** 5 */
	void newLineNotify(int lineInstance, int channel, String name, String dn, String label, boolean isOffered,
		boolean isBusyable, boolean isReferrable, boolean isRefused, boolean isDnd, int dirndisplayorintercom);

	/** 6 */
	void newSpeedDialNotify(int addr, int fac, String label, String number);

	/** 7 */
	void newDynamicFeatureNotify(int lineKey, int facility, String name, int state, int activeprofile,
		UniqueKey metaData, int endian, int prefix, int featurestate);

	/** 8 */
	void newUriStatNotify(int lineKey, int facility, String name, String uri);

	/** 9 */
	void newForwardNotify(int line, CallFilter filter, String destaddr);

	/** 10 */
	void newMessageNotify(int groupKey, int number);

	/** 11 */
	void setCallHandler(CallAgentStateListener callHandler);

	/** 12 */
	void clearCallHandler(CallAgentStateListener callHandler);

	/** 13 */
	void setCallFeatures(boolean enable);

	/** 14 */
	void changeLineNotify(int lineInstance, boolean enable);

	/** 15 */
	void removeLineNotify(int lineInstance);

	/** 16 */
	void setProtocol(String iptProtocolVer, String iptCCTKVer);

	/** 17 */
	void setAbbreviatedDial(boolean abbreviatedDial);

	/** 18 */
	void setUnicodeSupported(boolean supported);

	/** 19 */
	void setStaticFlag(boolean flag);

	/** 20 */
	void newFeatureNotify(int lineKey, int facility, int state, UniqueKey metaData);
}
