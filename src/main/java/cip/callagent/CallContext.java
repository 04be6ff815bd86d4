package cip.callagent;

import cip.core.EnumValue;

/**
 * Why a call request ended as it did: OK, or NONE when no call was involved.
 */
public final class CallContext extends EnumValue
{
	public static final CallContext NONE = new CallContext("NONE");
	public static final CallContext OK = new CallContext("OK");

	private CallContext(String name)
	{
		super(name);
	}
}
