package cip.mmgr;

import app.InputMode;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * DTMF calls of the media manager, using ids 5 to 7 under the shared family id 2561.
 */
public interface IMediaManagerUserInput  extends ConfigSubsystem {

    public int startDtmf(InputMode digit, ToneDirection direction) throws MediaManagerException;

    /**
     * Stops the DTMF tone.
     */
    public int stopDtmf() throws MediaManagerException;

	int sendDtmfBurst(InputMode digits, ToneDirection direction, int duration)
		throws MediaManagerException;

	/** The ComponentFamily for this interface. */
	public final static ComponentFamily FAMILY = new IMediaManagerUserInput$1();
}
