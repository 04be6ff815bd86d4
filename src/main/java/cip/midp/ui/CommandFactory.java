/*
 * Component family 5130: each create call returns a new CommandNotifier that routes to the given
 * sink.
 */
package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

final class CommandFactory extends ComponentFamily {
    @Override
    public short getId() {
        return 5130;
    }

    @Override
    public MessageSource create(MessageSink sink) {
        return new CommandNotifier(sink);
    }
}
