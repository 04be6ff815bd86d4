/*
 * Component family with id 3082 whose create method builds an AuxiliarySink bound to the given
 * message sink.
 */
package app;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

final class AuxiliarySinkFamily extends ComponentFamily {
    AuxiliarySinkFamily() {
    }

    @Override
    public short getId() {
        return (short) 3082;
    }

    @Override
    public MessageSource create( MessageSink sink) {
        return new AuxiliarySink( sink);
    }
}
