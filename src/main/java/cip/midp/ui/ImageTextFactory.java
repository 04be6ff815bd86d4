/*
 * Component family 5134: each create call returns a new ImageTextNotifier that routes to the given
 * sink.
 */
package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

final class ImageTextFactory extends ComponentFamily {
    @Override
    public short getId() {
        return 5134;
    }

    @Override
    public MessageSource create(MessageSink sink) {
        return new ImageTextNotifier(sink);
    }
}
