package cip.callagent;

/**
 * Names one call to the listeners that show it: its line, the call reference, the call's
 * instance number and the line's name and count. A new one is made for every notification, so
 * two with the same line, call and instance are equal.
 */
public final class CallFeature
{
	public final int lineId;
	public final int callId;
	public final Integer instanceId;
	public final String name;
	public final int count;

	CallFeature(int callId, Integer instanceId, String name, int count)
	{
		this(0, callId, instanceId, name, count);
	}

	CallFeature(int lineId, int callId, Integer instanceId, String name, int count)
	{
		this.lineId = lineId;
		this.callId = callId;
		this.instanceId = instanceId;
		this.name = name;
		this.count = count;
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof CallFeature))
			return false;
		CallFeature f = (CallFeature) other;
		return f.lineId == lineId && f.callId == callId && f.instanceId.equals(instanceId);
	}

	@Override
	public int hashCode()
	{
		return instanceId.hashCode();
	}

	@Override
	public String toString()
	{
		return "Call " + lineId + "/" + callId + "/" + instanceId;
	}
}
