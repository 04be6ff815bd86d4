package cip.snf;

import app.UniqueKey;

/**
 * The states a watched line (and the key that shows it) can be in. Each is its own identity;
 * getValue() gives the number lists and keys store.
 */
public final class BlfState extends UniqueKey
{
	/** A plain speed dial, nothing watched. */
	public static final BlfState NORMAL = new BlfState("NORMAL");
	/** A speed dial whose line is watched, state not known yet. */
	public static final BlfState SPEED_DIAL = new BlfState("SPEED_DIAL");
	public static final BlfState IDLE = new BlfState("IDLE");
	public static final BlfState BUSY = new BlfState("BUSY");
	public static final BlfState ACTIVE = BUSY;
	public static final BlfState ALERTING = new BlfState("ALERTING");
	public static final BlfState DND = new BlfState("DND");
	public static final BlfState HELD = new BlfState("HELD");
	public static final BlfState UNKNOWN = new BlfState("UNKNOWN");
	public static final BlfState UNAVAILABLE = UNKNOWN;
	public static final BlfState NONE = new BlfState("NONE");

	private BlfState(String name)
	{
		super(name);
	}
}
