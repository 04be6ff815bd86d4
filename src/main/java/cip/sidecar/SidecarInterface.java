package cip.sidecar;

import cip.sys.ConfigSubsystem;

/**
 * The line keys of the expansion modules: the number a key shows and the key's line mode.
 */
public interface SidecarInterface extends ConfigSubsystem
{
	void setLineState(int key, String text, boolean highlighted, boolean flashing, boolean selected);

	void setLineMode(int key, int mode);
}
