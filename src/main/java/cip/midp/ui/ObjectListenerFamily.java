package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family with id 5137 that creates one ObjectListenerProxy for each message sink.
 */
final class ObjectListenerFamily extends ComponentFamily {
    @Override
    public short getId() {
        return 5137;
    }
    
    @Override
    public MessageSource create(MessageSink owner) {
        return new ObjectListenerProxy(owner);
    }
}
