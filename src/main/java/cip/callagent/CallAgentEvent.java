package cip.callagent;

import cip.core.EnumValue;

/**
 * The reset requests the call control protocol passes to the call agent (reset types 1 to 5).
 */
public final class CallAgentEvent extends EnumValue
{
	public static final CallAgentEvent CFG_FILE = new CallAgentEvent("CFG_FILE");
	public static final CallAgentEvent FULL_RESET = new CallAgentEvent("FULL_RESET");
	public static final CallAgentEvent RESET_IF_UI = new CallAgentEvent("RESET_IF_UI");
	public static final CallAgentEvent IPV4_FAILED = new CallAgentEvent("IPV4_FAILED");
	public static final CallAgentEvent IPV6_FAILED = new CallAgentEvent("IPV6_FAILED");

	private CallAgentEvent(String name)
	{
		super(name);
	}
}
