/*
 * Component family 0x1480, whose create method wraps the given sink in a SuiteEventSender message
 * source.
 */
package midp.midletsuite;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Constructs a SuiteEvents message source.
 */
final class SuiteEventsFactory
        extends ComponentFamily {
    @Override
    public short getId() {
        return 0x1480;
    }

    @Override
    public MessageSource create(final MessageSink sink) {
        return new
                SuiteEventSender(sink);
    }
}
