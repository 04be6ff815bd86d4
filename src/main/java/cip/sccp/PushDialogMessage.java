/*
 * Gathers a push dialog that can arrive over several messages into one static SizedRange shared by
 * all instances. The first fragment creates it from its header fields; later fragments only append
 * their bytes, and only their length and state are used. A message with state 2 parses the whole
 * document, pushes it with a HandlerHolder over the route table and this object as listener, then
 * clears the buffer so the next dialog starts fresh. onResponse turns the holder's text into an
 * extended event sent back with the ids and geometry stored in the range.
 */
package cip.sccp;

import cip.callagent.NamedIdPair;
import cip.push.PushEvent;
import cip.push.PushListener;

import java.io.IOException;

final class PushDialogMessage extends SccpMessage implements PushListener {
    private int state;
	private static SizedRange dialogInfo = null;
    
    @Override
    void readPayload(SccpInputStream stream) throws IOException {
        int val = stream.readInt();
        callManager = stream.readIdPair();
        int lineInst = stream.readInt();
        int info_len = stream.readInt();
        state = stream.readInt();
        int callRef = stream.readInt();
        int callType = stream.readInt();
        int privacy = stream.readInt();
        int lineType = stream.readInt();
        // Header values of later fragments are read only to keep the stream aligned.
        if (dialogInfo == null) {
            dialogInfo = new SizedRange(callManager.getType(), callManager.getId(), 
                                                val, lineInst, callRef, callType, 
                                                privacy, lineType, MessageRegistry.debugFlag);
        }
        byte[] message = stream.readByteArrayFully(info_len);
        dialogInfo.appendBytes(message);
    }
    
    @Override
    void dispatch() {
        if (state == 2) {
            dialogInfo.parseDocument();
            HandlerHolder holder = 
                new HandlerHolder(dialogInfo.flags, routeTable());
            pushHandlerValue().push(
                    new PushEvent(dialogInfo, holder, this));
            dialogInfo = null;
        }
    }  
    
    @Override
    public void onResponse(PushEvent event) {
        SizedRange sq = (SizedRange)event.getPayload();
        HandlerHolder handler = (HandlerHolder)event.getMessage();
        String xml = handler.toText();
        SccpConnection table = handler.getHandler();
        // The stored ids, flags and bounds from the first fragment are echoed back together with
        // the constant 2.
        table.sendExtendedEvent(new NamedIdPair(sq.typeId, sq.major), sq.minor, sq.flags, 
                                    2, sq.left, sq.top, sq.right, sq.bottom, xml);       
    }    
}
