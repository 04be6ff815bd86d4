package cip.callagent;

/**
 * The call instance the call server gives a call on its line (1, 2, ... in the order the line's
 * calls came up); UNASSIGNED until the server names one.
 */
public final class CallId
{
	public static final CallId UNASSIGNED = new CallId(0);
	public static final CallId DEFAULT = UNASSIGNED;

	private final int index;

	private CallId(int index)
	{
		this.index = index;
	}

	/**
	 * @throws IllegalArgumentException for a negative instance, which no call can have
	 */
	public static CallId fromValue(int index)
	{
		if (index < 0)
			throw new IllegalArgumentException("call instance " + index);
		return index == 0 ? UNASSIGNED : new CallId(index);
	}

	public int getIndex()
	{
		return index;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof CallId && ((CallId) other).index == index;
	}

	@Override
	public int hashCode()
	{
		return index;
	}

	@Override
	public String toString()
	{
		return String.valueOf(index);
	}
}
