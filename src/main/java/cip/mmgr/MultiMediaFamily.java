/*
 * Declares the message family for multimedia messages, numbered one past the media manager's base
 * family.
 */
package cip.mmgr;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family of the IMediaManagerMultiMedia messages, id IMediaManager.ID_FAMILY + 1 (2562).
 */
final class MultiMediaFamily extends ComponentFamily {
	@Override
	public short getId() {
		return IMediaManager.ID_FAMILY + 1;
	}

	@Override
	public MessageSource create(MessageSink sink) {
		// Each queue made for this family is a proxy posting to the sink.
		return new IMediaManagerMultiMedia.Proxy(sink);
	}
}
