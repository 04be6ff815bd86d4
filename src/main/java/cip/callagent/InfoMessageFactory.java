/*
 * Component family 258: create wraps the target sink in a CallAgentObjectSink.
 */
package cip.callagent;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

final class InfoMessageFactory extends ComponentFamily {
    @Override // cip.sys.ComponentFamily
    public short getId() {
        return (short) 258;
    }

    @Override // cip.sys.ComponentFamily
    public MessageSource create(MessageSink targetSink) {
        // Returns a new wrapper on every call.
        return new CallAgentObjectSink(targetSink);
    }
}
