package cip.mmgr;

import cip.sys.MessageSource;
import cip.sys.ComponentFamily;
import cip.sys.MessageSink;

final class IMediaManagerStreaming$1 extends ComponentFamily {
	@Override
	public short getId() {
		// Must equal IMediaManagerStreaming.ID_FAMILY, or the dispatcher ignores these messages.
		return 2561;
	}

	@Override
	public MessageSource create(MessageSink sink) {
		return new IMediaManagerStreaming$Proxy(sink);
	}
}
