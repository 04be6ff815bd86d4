/*
 * Parses a DTMF key code, duration and gap from an incoming message and, on dispatch, sends that
 * key as a DTMF burst through the user input service, logging media or queue failures instead of
 * letting them escape.
 */
package cip.sccp;

import app.InputMode;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.sys.QueueEmptyException;

import java.io.IOException;

/**
 * Called when the *DTMF tone* message arrives.
 * 
 */
final class DtmfAction extends SccpMessage {

	/** DTMF key. */
	private InputMode dtmfKey;

	/** DTMF duration. */
	private int dtmfDuration;

	/** DTMF gap. */
	private int dtmfGap;

	/**
	 * Reads the payload of the message.
	 * @param in	the input stream.
	 * @throws IOException	if a read error occurs.
	 */
	@Override
	void readPayload(SccpInputStream in) throws IOException {
		int key = in.readInt();
		// Codes 1 to 10 and 14 to 19 map to matching InputMode constants; 11, 12, 13 and any other
		// value leave dtmfKey null, which dispatch reports as an error instead of sending.
		switch (key) {
			case 1:
				dtmfKey = InputMode.CODE_1; break;
			case 2:
				dtmfKey = InputMode.CODE_2; break;
			case 3:
				dtmfKey = InputMode.CODE_3; break;
			case 4:
				dtmfKey = InputMode.CODE_4; break;
			case 5:
				dtmfKey = InputMode.CODE_5; break;
			case 6:
				dtmfKey = InputMode.CODE_6; break;
			case 7:
				dtmfKey = InputMode.CODE_7; break;
			case 8:
				dtmfKey = InputMode.CODE_8; break;
			case 9:
				dtmfKey = InputMode.CODE_9; break;
			case 10:
				dtmfKey = InputMode.CODE_10; break;
			case 14:
				dtmfKey = InputMode.CODE_14; break;			
			case 15:
				dtmfKey = InputMode.CODE_15; break;
			case 16:
				dtmfKey = InputMode.CODE_16; break;
			case 17:
				dtmfKey = InputMode.CODE_17; break;	
			case 18:
				dtmfKey = InputMode.CODE_18; break;
			case 19:
				dtmfKey = InputMode.CODE_19; break;
			default:
				dtmfKey = null; break;     
		}
		// Duration and gap are read even when the key is unknown, so the payload is consumed the
		// same way for every key.
		dtmfDuration = in.readInt();
		dtmfGap = in.readInt();
	}

	/**
	 * Handles the message.
	 */
	@Override
	void dispatch() {

		
		if (dtmfKey == null) {  
			MessageRegistry.logError(this.getClass().getName(), "DTMF key is NULL from Unified CM! SendDtmfToneMessage");
		}
		else {
			// Media manager and empty-queue failures are logged at info level and dropped, so a
			// failed burst never reaches the caller.
			try {					
				userInputValue().sendDtmfBurst(dtmfKey, ToneDirection.PCM_RFC2833_AUTO_SELECT, 100);					
			} catch (MediaManagerException e) {
				MessageRegistry.logInfo(this.getClass().getName(), ""+e);
			} catch (QueueEmptyException e) {
				MessageRegistry.logInfo(this.getClass().getName(), ""+e);
			}
			
		}
	}
}
