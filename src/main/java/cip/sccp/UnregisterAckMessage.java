package cip.sccp;

import java.io.IOException;

/**
 * Delivers an unregister acknowledgement to the message sink.
 * 
 */
final class UnregisterAckMessage extends SccpMessage {

	/** Integer value. */
	private int value;

	/**
	 * Reads the payload of the message.
	 * @param in	the input stream.
	 * @throws IOException	if a read error occurs.
	 */
	@Override
	void readPayload(SccpInputStream in) throws IOException {
		value = in.readInt();
	}

	/**
	 * Handles the message.
	 */
	@Override
	void dispatch() {
		// The value is the unregister status; ConnectionEventHandler treats only 0 as success.
		messageSinkValue().onUnregisterAck(streamId(), value);		
	}
}
