package cip.callagent;

import cip.push.PushRequest;
import cip.sys.Message;
import cip.sys.MessageProducer;
import cip.sys.MessageSink;

/**
 * Each notification becomes a Message with a fixed id and is handed to the sink given at
 * construction. Ids 1 to 14 are each used once, and receivers tell messages apart only by id and
 * read parameters by position. Changing an id or the parameter order breaks the matching receiver.
 */
public final class CallAgentMessenger extends MessageProducer implements ICallAgentMessenger
{
    public CallAgentMessenger(final MessageSink messageSink) {
        super(messageSink);
    }
    
    @Override
    public void sendCallAdded(final CallInfoSender callInfoSender) {
        this.getSink().sinkMessage(new Message(family, this, (short)1, callInfoSender));
    }
    
    @Override
    public void sendCallRemoved(final CallInfoSender callInfoSender) {
        this.getSink().sinkMessage(new Message(family, this, (short)2, callInfoSender));
    }
    
    @Override
    public void sendLineInfo(final String name, final String number, final int lineInstance, final int status) {
        // Int arguments are boxed as Integer parameters after the strings: name, number, line
        // instance, status.
        this.getSink().sinkMessage(new Message(family, this, (short)8, name, number, new Integer(lineInstance), new Integer(status)));
    }
    
    @Override
    public void sendCallPush(final String name, final String number, final int lineInstance, final String url, final PushRequest request) {
        this.getSink().sinkMessage(new Message(family, this, (short)9, name, number, new Integer(lineInstance), url, request));
    }
    
    @Override
    public void sendCallId(final String callId) {
        this.getSink().sinkMessage(new Message(family, this, (short)3, callId));
    }
    
    @Override
    public void sendCallData(final String callId, final CallPayload payload) {
        this.getSink().sinkMessage(new Message(family, this, (short)4, callId, payload));
    }
    
    @Override
    public void sendCallNotice(final String callId, final String text) {
        this.getSink().sinkMessage(new Message(family, this, (short)5, callId, text));
    }
    
    @Override
    public void sendCallStatus(final int status, final String text) {
        this.getSink().sinkMessage(new Message(family, this, (short)7, new Integer(status), text));
    }
    
    @Override
    public void sendCallDetail(final String callId, final String text, final CallPayload payload) {
        this.getSink().sinkMessage(new Message(family, this, (short)6, callId, text, payload));
    }
    
    @Override
    public void sendCallCancel(final String callId) {
        this.getSink().sinkMessage(new Message(family, this, (short)10, callId));
    }
    
    @Override
    public void sendCallUpdate(final String callId, final CallPayload payload) {
        this.getSink().sinkMessage(new Message(family, this, (short)11, callId, payload));
    }
    
    @Override
    public void sendCallTransfer(final String callId, final String target) {
        this.getSink().sinkMessage(new Message(family, this, (short)12, callId, target));
    }
    
    @Override
    public void sendCallEnd(final int status, final String text) {
        // The end message uses id 14, while the conference message below uses 13.
        this.getSink().sinkMessage(new Message(family, this, (short)14, new Integer(status), text));
    }
    
    @Override
    public void sendCallConference(final String callId, final String text, final CallPayload payload) {
        this.getSink().sinkMessage(new Message(family, this, (short)13, callId, text, payload));
    }
}
