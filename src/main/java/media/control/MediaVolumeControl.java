package media.control;

import javax.microedition.media.control.VolumeControl;

/**
 * Interface for volume control
 *
 */
public interface MediaVolumeControl extends VolumeControl {

}
