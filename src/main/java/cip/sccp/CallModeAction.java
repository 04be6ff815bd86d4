package cip.sccp;

import cip.callagent.NamedId;

import java.io.IOException;

/**
 * Class used to deliver call mode messages.
 * 
 */
final class CallModeAction extends SccpMessage {

	private int mode;
	private int subMode = 1;

	/**
	 * Reads the payload of the message.
	 * @param in	the input stream.
	 * @throws IOException	if a read error occurs.
	 */
	@Override
	void readPayload(SccpInputStream in) throws IOException {
		int i = in.readInt();
		// Values 1 to 6 are kept; anything else becomes 1, which dispatch treats as a reset.
		switch (i) {
			case 1:
				mode = 1; break;
			case 2:
				mode = 2; break;
			case 3:
				mode = 3; break;
			case 4:
				mode = 4; break;
			case 5:
				mode = 5; break;
			case 6:
				mode = 6; break;
			default:
				mode = 1; break;
		}

		// Below channel number 4, or with a sub-mode other than 1 or 2, the method returns before
		// the call reference is read.
		if (in.getChannelNumber() >= 4) {
			i = in.readInt();
			switch (i) {
				case 1:
					subMode = 1; break;
				case 2:
					subMode = 2; break;
				default:
					return;
			}
		} else {
			return;
		}

		// From channel number 5 the reference is an id pair (line instance, call reference) and the
		// ringer is keyed by its line instance; below that a single int (the line) is wrapped.
		if (in.getChannelNumber() >= 5) {
			callManager = new NamedId(in.readIdPair().getType());
		} else {
			i = in.readInt();
			callManager = new NamedId(i);
		}
	}

	/**
	 * Handles the message.
	 */
	@Override
	void dispatch() {
		if (mode == 1) {
			callAgentListenerValue().mapValue(callManager.getId());
		} else {
			callAgentListenerValue().mapTriple(callManager.getId(), mode, subMode);
		}
	}
}
