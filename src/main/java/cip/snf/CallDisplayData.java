package cip.snf;

/**
 * What a list row shows of a call: its name and a second label.
 */
public final class CallDisplayData
{
	public final String name;
	public final String label;

	public CallDisplayData(String name, String label)
	{
		this.name = name;
		this.label = label;
	}
}
