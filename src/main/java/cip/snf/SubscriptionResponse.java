package cip.snf;

/**
 * A busy-lamp subscription request: the refresh time in seconds (code) and the watched URI
 * (text).
 */
public final class SubscriptionResponse extends FeatureResponse
{
	public final int code;
	public final String text;

	SubscriptionResponse(int code, String text)
	{
		this.code = code;
		this.text = text;
	}
}
