package cip.snf;

/**
 * A client's handle for one subscription; each create() gives a new one.
 */
public final class BlfKey
{
	private static int counter;
	private final int id;

	private BlfKey(int id)
	{
		this.id = id;
	}

	public static synchronized BlfKey create()
	{
		return new BlfKey(++counter);
	}

	public int getId()
	{
		return id;
	}

	@Override
	public String toString()
	{
		return "BlfKey#" + id;
	}
}
