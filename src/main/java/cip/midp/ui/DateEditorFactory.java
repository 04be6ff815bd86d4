package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.SinkHandler;

/**
 * Family with id 5125 that creates one TextItemNotifier for each message sink.
 */
final class DateEditorFactory extends ComponentFamily {
    @Override
    public short getId() {
        return 5125;
    }
    
    @Override
    public SinkHandler createHandler(MessageSink owner) {
        return new TextItemNotifier(owner);
    }
}
