/*
 * Component family 5135: each create call returns a new IntPairEventSender bound to the given
 * sink.
 */
package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

final class SpacerListenerFamily extends ComponentFamily {
    @Override
    public short getId() {
        return 5135;
    }

    @Override
    public MessageSource create(MessageSink sink) {
        return new IntPairEventSender(sink);
    }
}
