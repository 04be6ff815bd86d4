package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family with id 5125 that creates one TextItemNotifier for each message sink.
 */
final class TextFieldListenerFamily extends ComponentFamily {
    @Override
    public short getId() {
        return 5125;
    }
    
    @Override
    public MessageSource create(MessageSink owner) {
        return new TextItemNotifier(owner);
    }
}
