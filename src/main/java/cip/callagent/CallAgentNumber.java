package cip.callagent;

/**
 * A party of a call as the call server names it: display name, number and, for a caller, the
 * alternate (external) number. Values are compared by content.
 */
public final class CallAgentNumber
{
	public static final CallAgentNumber EMPTY = new CallAgentNumber("", "");

	public final String name;
	public final String number;
	public final String altNumber;

	public CallAgentNumber(String name, String number)
	{
		this(name, number, "");
	}

	public CallAgentNumber(String name, String number, String altNumber)
	{
		this.name = name;
		this.number = number;
		this.altNumber = altNumber;
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof CallAgentNumber))
			return false;
		CallAgentNumber n = (CallAgentNumber) other;
		return n.name.equals(name) && n.number.equals(number) && n.altNumber.equals(altNumber);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode() * 31 + number.hashCode();
	}

	@Override
	public String toString()
	{
		return name + " <" + number + ">";
	}
}
