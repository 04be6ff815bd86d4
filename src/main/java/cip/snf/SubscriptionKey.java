package cip.snf;

/**
 * A subscription as the call control protocol names it: its transaction id. Equal ids are the
 * same subscription.
 */
public final class SubscriptionKey
{
	private final int transactionId;

	public SubscriptionKey(int transactionId)
	{
		this.transactionId = transactionId;
	}

	public int getId()
	{
		return transactionId;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof SubscriptionKey && ((SubscriptionKey) other).transactionId == transactionId;
	}

	@Override
	public int hashCode()
	{
		return transactionId;
	}
}
