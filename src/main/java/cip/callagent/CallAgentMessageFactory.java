package cip.callagent;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Component family 264; createSource wraps the target sink in a CallAgentMessenger.
 */
final class CallAgentMessageFactory extends ComponentFamily {
    @Override // cip.sys.ComponentFamily
    public short getFamilyId() {
        // Must differ from other family IDs, because sinks route messages by comparing them.
        return (short) 264;
    }

    @Override // cip.sys.ComponentFamily
    public MessageSource createSource(MessageSink targetSink) {
        return new CallAgentMessenger(targetSink);
    }
}
