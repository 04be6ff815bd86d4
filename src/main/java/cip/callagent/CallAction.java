package cip.callagent;

import cip.core.EnumValue;

/**
 * What an application asks to be done with a call it names.
 */
public final class CallAction extends EnumValue
{
	public static final CallAction DEFAULT = new CallAction("DEFAULT");
	public static final CallAction ANSWER = new CallAction("ANSWER");
	public static final CallAction RESUME = new CallAction("RESUME");
	public static final CallAction HOLD = new CallAction("HOLD");
	public static final CallAction END = new CallAction("END");

	private CallAction(String name)
	{
		super(name);
	}
}
