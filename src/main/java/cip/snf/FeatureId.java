package cip.snf;

import cip.core.EnumValue;

/**
 * The feature a subscription is made for; busy-lamp subscriptions use DEFAULT_FEATURE.
 */
public final class FeatureId extends EnumValue
{
	public static final FeatureId DEFAULT_FEATURE = new FeatureId("DEFAULT_FEATURE");

	private FeatureId(String name)
	{
		super(name);
	}
}
