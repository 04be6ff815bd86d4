package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

// Message family for the command, ticker and title messages of a Displayable.
final class CommandDisplayFamily extends ComponentFamily 
{

	@Override
	public short getId() {
		// Envelopes are matched to a family by this ID, so it must not be shared with another
		// family.
		return 5121;
	}

	@Override
	public MessageSource create(MessageSink msgs) {
		return new CommandDisplayProxy(msgs);
	}
}
