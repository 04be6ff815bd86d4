package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

// Message family for internal Item management messaging.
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
