package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

import java.io.IOException;

/**
 * Called when the tone enable message arrives.
 * 
 */
final class ToneEnableAction extends SccpMessage {

	/** Enable tones? */
	private boolean enabled;

	/**
	 * Reads the payload of the message.
	 * @param in	the input stream.
	 * @throws IOException	if a read error occurs.
	 */
	@Override
	void readPayload(SccpInputStream in) throws IOException {
		enabled = in.readBoolean();
	}

	/**
	 * Handles the message.
	 */
	@Override
	void dispatch() {

		try {			
			// The second argument is always true here.
			streamingValue().setHold(enabled, true);
		} catch (MediaManagerException e) {
			MessageRegistry.logInfo(this.getClass().getName(), ""+e);
		} catch (QueueEmptyException e) {
			MessageRegistry.logInfo(this.getClass().getName()," startTone" + e);
		}
	}
}
