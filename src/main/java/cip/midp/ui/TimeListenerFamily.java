/*
 * Builds a DateEventDispatcher wrapping the given sink as this family's message source, under a
 * fixed id.
 */
package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

final class TimeListenerFamily extends ComponentFamily {
    @Override
    public short getId() {
        return 5132;
    }
    
    @Override
    public MessageSource create(MessageSink sink) {
        return new DateEventDispatcher( sink );
    }
}
