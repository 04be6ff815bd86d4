package app;

import cip.sys.ComponentFamily;

/**
 * Follows the application environments of the application manager: added, removed,
 * switched, state and priority changes, raises.
 */
public interface EnvironmentListener extends cip.sys.ConfigSubsystem {
	public static final ComponentFamily FAMILY = new EnvironmentListenerFamily();

	void addEnvironment(ApplicationEnvironment env);

	void removeEnvironment(ApplicationEnvironment env);

	void switchEnvironment(ApplicationEnvironment old, ApplicationEnvironment current);

	void setState(ApplicationEnvironment env, boolean enabled, ApplicationState state);

	void setPriority(ApplicationEnvironment env, int priority);

	void raiseEnvironment(ApplicationEnvironment env);

	void closeEnvironment(ApplicationEnvironment env);
}
