package cip.vieo;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family of the VieoEvents messages (id 0x1b00). Its proxy is a VieoEventSender.
 */
final class VieoFamily extends ComponentFamily {
    @Override
    public short getId() {
        return 0x1b00;
    }

    @Override
    public MessageSource create(MessageSink sink) {
        return new VieoEventSender(sink);
    }
}
