package cip.sccp;

/**
 * Counts the Register messages a connection has sent; advanced once for every registration
 * attempt made while a writer exists.
 */
final class RegisterCounter
{
	private int count;

	void advance()
	{
		count++;
	}
}
