package cip.mmgr;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

final class IMediaManagerPrivate$1 extends ComponentFamily {
	@Override
	public short getId() {
		// The same 2561 as the other media manager families; the dispatcher compares against
		// IMediaManagerPrivate.ID_FAMILY.
		return IMediaManagerPrivate.ID_FAMILY;
	}

	@Override
	public MessageSource create(MessageSink sink) {
		return new IMediaManagerPrivate$Proxy(sink);
	}
}
