/*
 * Marks focus-listener messages with family id 3076 and wraps a sink in a FocusListenerSink that
 * turns listener calls into messages.
 */
package app;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family of the queued {@link FocusListener}.
 */
final class FocusListenerFamily extends ComponentFamily {
	FocusListenerFamily() {
	}

	@Override
	public short getId() {
		return (short) 3076;
	}

	@Override
	public MessageSource create( MessageSink sink) {
		return new FocusListenerSink(sink);
	}
}
