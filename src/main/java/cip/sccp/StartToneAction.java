/*
 * Reads a tone type, an optional direction and an optional call reference, then on dispatch plays
 * that tone through the streaming service unless audible feedback is disabled. The stream's
 * channel number decides which fields are read and is kept for dispatch.
 */
package cip.sccp;

import cip.callagent.CallAgent;
import cip.logger.LogLevel;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.sys.QueueEmptyException;

import java.io.IOException;

/**
 * Called when the Start Tone message arrives.
 * 
 */
final class StartToneAction extends CapabilityMapper {

	/** Tone type. */
	private ToneType toneType;

	/** Tone direction. */
	private ToneDirection toneDirection = ToneDirection.PCM;

	/** Message length. */
	private int messageLength;

	/**
	 * Reads the payload of the message.
	 * @param in	the input stream.
	 * @throws IOException	if a read error occurs.
	 */
	@Override
	void readPayload(SccpInputStream in) throws IOException {
		int i = in.readInt();
		toneType = toToneType(i);

		// Stored as messageLength; at 15 or more, dispatch passes a flag computed from the call
		// reference instead of true.
		messageLength = in.getChannelNumber();
		// Below 3 no direction is read and toneDirection keeps its PCM default; from 5 the id pair
		// is read too.
		if (in.getChannelNumber() >= 3) {
			int i2 = in.readInt();
			MessageRegistry.logDebug(this.getClass().getName(),"####Rcvd ToneType:("+i+")ToneDir:("+i2+")from Unified CM");
			toneDirection = toToneDirection(i2);
		}

		if (in.getChannelNumber() >= 5) {
			callManager = in.readIdPair();
		}
	}

	/**
	 * Handles the message.
	 */
	@Override
	void dispatch() {
		try {
			if (CallAgent.getInstance().isAudibleFeedbackDisabled()) {
				if (SccpLog.isLoggable(LogLevel.DEBUG))
					SccpLog.logger.debug(this.getClass().getName(), "?",
							 "StartTone-AUDIBLE FEEDBACK: DISABLED"
							 + " (ToneType: " + toneType.toString() 
							 + ", ToneDir: " + toneDirection.toString() + ")\n"); 

				return;
			}

			if (SccpLog.isLoggable(LogLevel.DEBUG))
				SccpLog.logger.debug(this.getClass().getName(), "?",
						 "StartTone-AUDIBLE FEEDBACK: ENABLED" + ":"
						 + "(ToneType: " + toneType.toString() + ", ToneDir: " + toneDirection.toString() + ")\n"); 

			// Example: channel 17 with call id 0 passes true, id 4 passes false; channel 10 always
			// passes true.
			if (messageLength >= 15) {
				streamingValue().playTone(toneType, toneDirection,callManager.getId(),
													callManager.getId() == 0);
			} else {
				streamingValue().playTone(toneType, toneDirection,callManager.getId(), true);
			}
		} catch (MediaManagerException e) {
			MessageRegistry.logInfo(this.getClass().getName(), ""+e);
		} catch (QueueEmptyException e) {
			MessageRegistry.logInfo(this.getClass().getName(), ""+e);
		}    
	}
}
