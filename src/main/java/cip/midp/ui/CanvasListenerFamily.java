package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family 5120. Each call returns a new CanvasListenerProxy bound to the given sink.
 */
final class CanvasListenerFamily extends ComponentFamily {
    @Override
    public short getId() {
        return 5120;
    }

    @Override
    public MessageSource create(MessageSink sink) {
        return new CanvasListenerProxy(sink);
    }
}
