package cip.mmgr;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

public interface IMediaManagerPrivate extends ConfigSubsystem {

	/**
	 * The same value 2561 is also the family id of the streaming and user-input interfaces, so
	 * this id alone does not identify this interface.
	 */
	public static final short ID_FAMILY = 2561;

	public static final int NO_CHANNELS = -1;

	public MediaCapabilities$CapabilityList getMediaCapabilityList() throws MediaManagerException;
	
	public int []getVideoCapabilityList() throws MediaManagerException;

	int getChannelCount() throws MediaManagerException;

	int getChannelState(int channelID, int timeout) throws MediaManagerException;

	int getDspState() throws MediaManagerException;

	/** The ComponentFamily for this interface. */
	public final static ComponentFamily FAMILY = new IMediaManagerPrivate$1();
}
