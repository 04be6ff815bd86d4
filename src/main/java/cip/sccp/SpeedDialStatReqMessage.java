package cip.sccp;

import java.io.IOException;

/**
 * Called when the integer message arrives.
 * 
 */
final class SpeedDialStatReqMessage extends SccpMessage {

	/** Int value. */
	private int value;

	/**
	 * Reads the payload of the message.
	 * @param in	the input stream.
	 * @throws IOException	if a read error occurs.
	 */
	@Override
	void readPayload(SccpInputStream in) throws IOException {
		// A single int; no other payload is read.
		value = in.readInt();
	}

	/**
	 * Handles the message.
	 */
	@Override
	void dispatch() {

		SrstRequestSink sink = srstRequestSinkValue();

		// Dropped without notice when no call event sink is present.
		if (sink != null) {			
			sink.onSpeedDialStatReq(streamId(), value);
		}
	}
}
