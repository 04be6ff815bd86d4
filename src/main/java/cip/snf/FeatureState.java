package cip.snf;

/**
 * The busy-lamp states as a feature key reports them to the call server.
 */
public final class FeatureState
{
	public static final BlfState NONE = BlfState.NONE;
	public static final BlfState IDLE = BlfState.IDLE;
	public static final BlfState BUSY = BlfState.BUSY;
	public static final BlfState ALERTING = BlfState.ALERTING;
	public static final BlfState DND = BlfState.DND;

	private FeatureState()
	{
	}
}
