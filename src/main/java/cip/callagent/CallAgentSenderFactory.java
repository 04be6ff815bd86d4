/*
 * A component family with id 261 whose create builds a new CallAgentMessageSender bound to the
 * given sink.
 */
package cip.callagent;

import cip.sys.MessageSource;
import cip.sys.ComponentFamily;
import cip.sys.MessageSink;

final class CallAgentSenderFactory extends ComponentFamily {

    @Override
    public short getId() {
        return 261;
    }
    
    @Override
    public MessageSource create(MessageSink sink) {
        return new CallAgentMessageSender(sink);
    }
}
