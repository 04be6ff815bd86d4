/*
 * Holds one shared CAPF status (address, detail text, state and error code). setValue overwrites
 * it, and getStatus returns it after calling the native getCapfStatus. capfSessionInProgress
 * classifies a state code.
 */
package cip.sec;

import cip.logger.LogLevel;

/**
 * This class encapsulates the information in a given CAPF status.
 */
public class CapfStatusObject
{
	public String address;
	public String detail;
	public int state;
	public int error;

	private static CapfStatusObject instance;

	static
	{
		instance = new CapfStatusObject();
	}

	private CapfStatusObject()
	{
		address = "";
		detail = "";
		state = 0;
		// The error code stays -1 until setValue stores a value.
		error = -1;
	}

	/** Updates the shared CAPF status. */
	public static void setValue(String address, String detail, int state, int error)
	{
		instance.address = address;
		instance.detail = detail;
		instance.state = state;
		instance.error = error;
	}

	public static CapfStatusObject getStatus()
	{
		// A nonzero native result is only logged. The same instance is still returned, holding
		// whatever setValue last stored.
		if (NativeSecurity.getCapfStatus() != 0 && SecurityLogger.isLoggable(LogLevel.WARN))
		    SecurityLogger.logger.warn("CapfStatusObject", "?",
                    "SECD library failed when trying to get CAPF status!");
		return instance;
	}

	public static boolean capfSessionInProgress(int status)
	{
		boolean result;

		// States 1, 2, 4, 5, 7, 9 and 10 count as in progress; any other, such as 0 or 3, does
		// not.
		switch(status)
		{
			case 1:
			case 2:
			case 4:
			case 5:
			case 7:
			case 9:
			case 10:
				result = true;
				break;
			default:
				result = false;
		}

		return result;
	}
}
