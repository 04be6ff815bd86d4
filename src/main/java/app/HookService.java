package app;

import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;

/**
 * The hook service: while enabled, going on or off hook and the hook keys are taken by the
 * dialling screen (the line overview turns it on while a call dials).
 */
public interface HookService extends ComponentHandle, ConfigSubsystem {
	void enable();

	void disable();

	boolean isEnabled();
}
