package app;

import cip.sys.ComponentFamily;

/**
 * Receives text typed for an application (star/hash strings).
 */
public interface PromptClient extends cip.sys.ConfigSubsystem {
	public static final ComponentFamily FAMILY = new AuxiliarySinkFamily();

	void handleString(String text);
}
