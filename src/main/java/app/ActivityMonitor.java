package app;

import cip.sys.ComponentFamily;

/**
 * Told of user activity (a key press, a touch) so that idle time can be measured.
 */
public interface ActivityMonitor extends cip.sys.ConfigSubsystem {
	public static final ComponentFamily FAMILY = new BaseSinkFamily();

	void updateActivityTime(Integer activity);
}
