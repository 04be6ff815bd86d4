/*
 * Component family with id 3079 whose create method builds a BaseSink on the given message sink.
 */
package app;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

final class BaseSinkFamily extends ComponentFamily {
    BaseSinkFamily() {
    }

    @Override
    public short getId() {
        return (short) 3079;
    }

    @Override
    public MessageSource create( MessageSink sink) {
        return new BaseSink( sink);
    }
}
