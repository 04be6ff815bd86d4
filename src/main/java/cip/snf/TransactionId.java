package cip.snf;

/**
 * The number the protocol's subscribe and unsubscribe requests carry for one subscription.
 */
public final class TransactionId
{
	private final int id;

	TransactionId(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
