package cip.callagent;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Component family 264; create wraps the target sink in a CallAgentMessenger.
 */
final class CallAgentMessageFactory extends ComponentFamily {
    @Override // cip.sys.ComponentFamily
    public short getId() {
        // Must differ from other family IDs, because sinks route messages by comparing them.
        return (short) 264;
    }

    @Override // cip.sys.ComponentFamily
    public MessageSource create(MessageSink targetSink) {
        return new CallAgentMessenger(targetSink);
    }
}
