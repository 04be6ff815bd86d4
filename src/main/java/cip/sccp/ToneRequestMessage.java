/*
 * Reads a tone code from the payload, turns it into a keypad key, and on dispatch sends that key
 * as a DTMF burst through the user-input component; media-manager and empty-queue failures are
 * logged.
 */
package cip.sccp;

import app.InputMode;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.sys.QueueEmptyException;

import java.io.IOException;

final class ToneRequestMessage extends SccpMessage
{

	private InputMode tone;

	// Maps the received tone code to a keypad key; unknown codes give null
	@Override
	void readPayload(SccpInputStream sccpinputstream) throws IOException
	{
		// Codes 0-9 give the digits, 10-13 the letter keys A-D, 14 star and 15 pound; e.g. 12
		// gives KEY_C.
		switch(sccpinputstream.readInt())
		{
		case 0:
			tone = InputMode.DIGIT_0;
			break;

		case 1:
			tone = InputMode.DIGIT_1;
			break;

		case 2:
			tone = InputMode.DIGIT_2;
			break;

		case 3:
			tone = InputMode.DIGIT_3;
			break;

		case 4:
			tone = InputMode.DIGIT_4;
			break;

		case 5:
			tone = InputMode.DIGIT_5;
			break;

		case 6:
			tone = InputMode.DIGIT_6;
			break;

		case 7:
			tone = InputMode.DIGIT_7;
			break;

		case 8:
			tone = InputMode.DIGIT_8;
			break;

		case 9:
			tone = InputMode.DIGIT_9;
			break;

		case 10:
			tone = InputMode.KEY_A;
			break;

		case 11:
			tone = InputMode.KEY_B;
			break;

		case 12:
			tone = InputMode.KEY_C;
			break;

		case 13:
			tone = InputMode.KEY_D;
			break;

		case 14:
			tone = InputMode.STAR;
			break;

		case 15:
			tone = InputMode.POUND;
			break;

		default:
			// Any code outside 0-15, such as 16 or -1, sets tone to null.
			tone = null;
			break;
		}
	}

	@Override
	void dispatch()
	{
		// A null tone, from an unmapped code, skips sending entirely rather than failing.
		if(tone != null)
			try
			{
				userInputValue().sendDtmfBurst(tone, ToneDirection.PCM_RFC2833_AUTO_SELECT, 100);
			}
			catch(MediaManagerException mediamanagerexception)
			{
				MessageRegistry.logInfo(getClass().getName(), mediamanagerexception.toString());
			}
			catch(QueueEmptyException queueemptyexception)
			{
				MessageRegistry.logInfo(getClass().getName(), queueemptyexception.toString());
			}
	}

	ToneRequestMessage()
	{
	}
}
