package cip.mmgr;

import cip.sys.CallHistoryAnnouncer;
import cip.sys.ComponentFamily;
import cip.sys.MessageSink;

final class IMediaManagerStreaming$1 extends ComponentFamily {
	@Override
	public short getFamilyId() {
		// Must equal IMediaManagerStreaming.ID_FAMILY, or the dispatcher ignores these messages.
		return 2561;
	}

	@Override
	public CallHistoryAnnouncer createProxy(MessageSink sink) {
		return new IMediaManagerStreaming$Proxy(sink);
	}
}
