package cip.snf;

import cip.core.EnumValue;

/**
 * What a subscription watches. BLF: the state of another line, for a busy-lamp key.
 */
public final class SubscriptionType extends EnumValue
{
	public static final SubscriptionType BLF = new SubscriptionType("BLF");

	private SubscriptionType(String name)
	{
		super(name);
	}
}
