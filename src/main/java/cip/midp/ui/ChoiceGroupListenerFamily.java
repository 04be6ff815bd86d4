package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family 5129. Each call returns a new ChoiceGroupListenerProxy bound to the given sink.
 */
final class ChoiceGroupListenerFamily extends ComponentFamily {
    @Override
    public short getId() {
        return 5129;
    }

    @Override
    public MessageSource create(MessageSink sink) {
        return new ChoiceGroupListenerProxy(sink);
    }
}
