package cip.sccp;

import cip.callagent.SecurityLevel;
import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

import java.io.IOException;

/**
 * Closes an egress channel.
 * 
 */
final class CloseChannelAction extends CapabilityMapper {

	/** Conference ID. */
	private int conferenceId;

	/** Stream ID. */
	private int streamId;

    /**
	 * Reads the payload of the message.
	 * @param in	the input stream.
	 * @throws IOException	if a read error occurs.
     */ 
	@Override
	void readPayload(SccpInputStream in) throws IOException {
		conferenceId = in.readInt();
		streamId = in.readInt();

		// The call reference is read only from channel number 5.
		if (in.getChannelNumber() >= 5) {
			callManager = in.readCallAgentId();
		}
    }

	/**
	 * Handles the message.
	 */
	@Override
	void dispatch() {
		// Below protocol version 11 the security level is set to unknown before the channel
		// closes.
		if (routeTable().getProtocolVersion() < 11) {
			callAgentInfoValue().dispatchLineRequest(callManager,SecurityLevel.unknown);
		}
		try {
			streamingValue().closeEgressChannel(conferenceId, streamId, callManager,1);		
		} catch (MediaManagerException e) {
			MessageRegistry.logInfo(this.getClass().getName(), ""+e);
		} catch (QueueEmptyException e) {
			MessageRegistry.logInfo(this.getClass().getName()," closeEgressChannel" + e);
		}
	}
}
