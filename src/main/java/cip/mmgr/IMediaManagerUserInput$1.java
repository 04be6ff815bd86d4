package cip.mmgr;

import cip.sys.MessageSource;
import cip.sys.ComponentFamily;
import cip.sys.MessageSink;

final class IMediaManagerUserInput$1 extends ComponentFamily {
	@Override
	public short getId() {
		// This is the same 2561 used by the other media manager families, and the dispatcher
		// compares against it.
		return 2561;
	}

	@Override
	public MessageSource create(MessageSink sink) {
		return new IMediaManagerUserInput$Proxy(sink);
	}
}
