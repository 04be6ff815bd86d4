package cip.snf;

import app.UniqueKey;

/**
 * The states of a watched feature (a service the call server reports on a key).
 */
public final class ServiceState extends UniqueKey
{
	public static final ServiceState ACTIVE = new ServiceState("ACTIVE");
	public static final ServiceState ACTIVE_ALERT = new ServiceState("ACTIVE_ALERT");
	public static final ServiceState PENDING = new ServiceState("PENDING");
	public static final ServiceState PENDING_ALERT = new ServiceState("PENDING_ALERT");
	public static final ServiceState INACTIVE = new ServiceState("INACTIVE");

	private ServiceState(String name)
	{
		super(name);
	}
}
