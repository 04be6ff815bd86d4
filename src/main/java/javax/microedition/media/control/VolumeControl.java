package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Controls the output volume of a Player, 0 to 100.
 */
public interface VolumeControl extends Control {

	void setMute(boolean mute);

	boolean isMuted();

	int setLevel(int level);

	int getLevel();
}
