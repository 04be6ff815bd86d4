package cip.callagent;

/**
 * The parties of a call as the call server last described them: the call's direction, the
 * called party and the calling party. Values are compared by content.
 */
public final class CallParty
{
	public static final CallParty EMPTY = new CallParty(CallDirection.UNKNOWN, CallAgentNumber.EMPTY, CallAgentNumber.EMPTY);

	public final CallDirection direction;
	public final CallAgentNumber calledParty;
	public final CallAgentNumber callingParty;

	public CallParty(CallDirection direction, CallAgentNumber calledParty, CallAgentNumber callingParty)
	{
		this.direction = direction;
		this.calledParty = calledParty;
		this.callingParty = callingParty;
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof CallParty))
			return false;
		CallParty p = (CallParty) other;
		return p.direction == direction && p.calledParty.equals(calledParty) && p.callingParty.equals(callingParty);
	}

	@Override
	public int hashCode()
	{
		return calledParty.hashCode() * 31 + callingParty.hashCode();
	}
}
