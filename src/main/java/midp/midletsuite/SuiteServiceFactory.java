package midp.midletsuite;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Factory for a midlet suite configuration service.
 */
final class SuiteServiceFactory extends ComponentFamily {
	/*
	 * (non-Javadoc)
	 * @see
	 * cip.sys.ComponentFamily#getServiceId()
	 */
	@Override
	public short getId() {
		// Returns the same constant on every call.
		return 0x1481;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * cip.sys.ComponentFamily#createService(cip.sys.MessageSink)
	 */
	@Override
	public MessageSource create(MessageSink sink) {
		// Each call creates a new SuiteEventSource bound to the given sink.
		return new SuiteEventSource(sink);
	}
}
