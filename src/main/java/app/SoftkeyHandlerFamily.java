/*
 * Names the queued soft key handler family with id 3081 and makes an ApplicationSink for each sink
 * given.
 */
package app;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family of the queued {@link SoftkeyHandler}.
 */
final class SoftkeyHandlerFamily extends ComponentFamily {
	SoftkeyHandlerFamily() {
	}

	@Override
	public short getId() {
		return (short) 3081;
	}

	@Override
	public MessageSource create( MessageSink sink) {
		return new ApplicationSink(sink);
	}
}
