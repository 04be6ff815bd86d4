/*
 * Proxy for CallAgentInterface that packs each call's arguments into a Message of the FAMILY
 * constant, tags it with a fixed short id and hands it to the sink given at construction. The work
 * happens wherever that sink delivers the message, and no result is returned or awaited. The ids
 * are: set and clear listener 1 and 2, placeCall 3, placeCallWithType 4, routeCallToApp 5,
 * endCallForApp 6, routeLineToApp 7, startExternalAppCall 8, sendExternalDigits 9, placeCallTo 10,
 * placeCallToWithType 11, sendCallToApp 12, endCallAndSend 13 and sendLineToApp 14. The receiver
 * must read the parameters in the order they are passed here.
 */
package cip.callagent;

import cip.push.PushRequest;
import cip.sys.Message;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

public final class CallAgentMessenger extends MessageSource implements CallAgentInterface
{
    public CallAgentMessenger(final MessageSink messageSink) {
        super(messageSink);
    }
    
    @Override
    public void setAppListener(final CallInfoSender callInfoSender) {
        this.getSink().sinkMessage(new Message(FAMILY, this, (short)1, callInfoSender));
    }
    
    @Override
    public void clearAppListener(final CallInfoSender callInfoSender) {
        this.getSink().sinkMessage(new Message(FAMILY, this, (short)2, callInfoSender));
    }
    
    @Override
    public void startExternalAppCall(final String name, final String number, final int lineInstance, final int status) {
        // The int arguments are boxed as Integer because message parameters are objects, and the
        // receiver unboxes them.
        this.getSink().sinkMessage(new Message(FAMILY, this, (short)8, name, number, new Integer(lineInstance), new Integer(status)));
    }
    
    @Override
    public void sendExternalDigits(final String name, final String number, final int lineInstance, final String url, final PushRequest request) {
        this.getSink().sinkMessage(new Message(FAMILY, this, (short)9, name, number, new Integer(lineInstance), url, request));
    }
    
    @Override
    public void placeCall(final String callId) {
        this.getSink().sinkMessage(new Message(FAMILY, this, (short)3, callId));
    }
    
    @Override
    public void placeCallWithType(final String callId, final CallAction payload) {
        this.getSink().sinkMessage(new Message(FAMILY, this, (short)4, callId, payload));
    }
    
    @Override
    public void routeCallToApp(final String callId, final String text) {
        this.getSink().sinkMessage(new Message(FAMILY, this, (short)5, callId, text));
    }
    
    @Override
    public void routeLineToApp(final int status, final String text) {
        this.getSink().sinkMessage(new Message(FAMILY, this, (short)7, new Integer(status), text));
    }
    
    @Override
    public void endCallForApp(final String callId, final String text, final CallAction payload) {
        this.getSink().sinkMessage(new Message(FAMILY, this, (short)6, callId, text, payload));
    }
    
    @Override
    public void placeCallTo(final String callId) {
        this.getSink().sinkMessage(new Message(FAMILY, this, (short)10, callId));
    }
    
    @Override
    public void placeCallToWithType(final String callId, final CallAction payload) {
        this.getSink().sinkMessage(new Message(FAMILY, this, (short)11, callId, payload));
    }
    
    @Override
    public void sendCallToApp(final String callId, final String target) {
        this.getSink().sinkMessage(new Message(FAMILY, this, (short)12, callId, target));
    }
    
    @Override
    public void sendLineToApp(final int status, final String text) {
        // The argument layout matches routeLineToApp, so only id 14 tells the two apart at the
        // receiver.
        this.getSink().sinkMessage(new Message(FAMILY, this, (short)14, new Integer(status), text));
    }
    
    @Override
    public void endCallAndSend(final String callId, final String text, final CallAction payload) {
        this.getSink().sinkMessage(new Message(FAMILY, this, (short)13, callId, text, payload));
    }
}
