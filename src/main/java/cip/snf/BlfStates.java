package cip.snf;

/**
 * The state a busy-lamp key shows before (and after) its subscription reports one.
 */
public final class BlfStates
{
	public static final BlfState DEFAULT = BlfState.SPEED_DIAL;

	private BlfStates()
	{
	}
}
