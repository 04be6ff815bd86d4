package app;

import cip.sys.SystemManager;
import cip.sys.SystemModule;

/**
 * The application ids of the applications loaded under a module name ("settings",
 * "directories", "services", "messages", "help", ...).
 */
public final class ApplicationIds {
	/** The id returned for a name under which no application is loaded. */
	public static final int NOT_LOADED = -2;

	private ApplicationIds() {
	}

	/**
	 * The application id of the application loaded as the named module, or
	 * {@link #NOT_LOADED}.
	 */
	public static int getId(String moduleName) {
		final SystemModule module = SystemManager.getModule(moduleName);
		if (module instanceof Application) {
			return ((Application)module).getAppId();
		}
		return NOT_LOADED;
	}
}
