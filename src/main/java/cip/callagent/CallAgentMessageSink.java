/*
 * Receives envelopes and turns those of the CallQueueService family into calls on the
 * CallQueueService given at construction. Message id 1 adds a call-control listener, 2 removes one
 * and 3 reports a feature invocation; other families and other ids are dropped silently.
 */
package cip.callagent;

import app.AppEvent;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class CallAgentMessageSink implements MessageSink
{
    private final CallQueueService callAgent;
    
    public CallAgentMessageSink(final CallQueueService callAgent) {
        this.callAgent = callAgent;
    }
    
    @Override
    public void sinkMessage(final Envelope envelope) {
        dispatch(this.callAgent, envelope);
    }
    
    private static void dispatch(final CallQueueService callAgent, final Envelope envelope) {
        // The family is checked before the cast, so only envelopes of this family need to be
        // Messages.
        if (envelope.getFamily().getId() == CallQueueService.FAMILY.getId()) {
            final Message message = (Message)envelope;
            switch (envelope.getID()) {
                case 1: {
                    callAgent.addCallControlListener((CallControlListener) message.getParam1());
                    break;
                }
                case 2: {
                    callAgent.removeCallControlListener((CallControlListener) message.getParam1());
                    break;
                }
                case 3: {
                    // param2 is unboxed from Integer, so a null throws NullPointerException and
                    // any other type throws ClassCastException.
                    callAgent.featureInvoked((AppEvent)message.getParam1(), (int)(Integer)message.getParam2());
                    break;
                }
            }
        }
    }
}
