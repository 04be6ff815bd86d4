/*
 * Component family 5122: each create call returns a new ItemPropertySender bound to the given
 * sink.
 */
package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

final class ItemPropertyFactory extends ComponentFamily {
    @Override
    public short getId() {
        return 5122;
    }

    @Override
    public MessageSource create(MessageSink sink) {
        return new ItemPropertySender(sink);
    }
}
