package app;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family of the {@link ApplicationListener} interface of the application manager.
 */
final class ApplicationListenerFamily extends ComponentFamily {
	ApplicationListenerFamily() {
	}

	@Override
	public short getId() {
		return (short) 3080;
	}

	@Override
	public MessageSource create(MessageSink sink) {
		return new ApplicationListenerSink(sink);
	}
}
