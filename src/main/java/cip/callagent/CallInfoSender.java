/*
 * Forwards call info as a bus message to the sink it was built with.
 */
package cip.callagent;

import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

public final class CallInfoSender extends MessageSource implements CallInfoListener {
    public CallInfoSender(MessageSink targetSink) {
        super(targetSink);
    }

    @Override // cip.callagent.CallInfoListener
    public void sendCallInfo(CtiResult ctiResult, CallParty callContext, CallState state, String calledPartyName) {
        // Packs the four arguments into a message with ID 1 under LISTENER_ID, with this sender as
        // the source, and hands it to the sink.
        getSink().sinkMessage(new Message(LISTENER_ID, this, (short) 1, ctiResult, callContext, state, calledPartyName));
    }
}
