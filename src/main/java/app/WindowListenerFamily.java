package app;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family of the queued {@link WindowListener}: its sink posts each invocation as a message.
 */
final class WindowListenerFamily extends ComponentFamily {
	WindowListenerFamily() {
	}

	@Override
	public short getId() {
		return (short) 3077;
	}

	@Override
	public MessageSource create( MessageSink sink) {
		return new WindowListenerSink(sink);
	}
}
