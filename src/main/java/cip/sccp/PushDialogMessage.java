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
        if (dialogInfo == null) {
            dialogInfo = new SizedRange(callManager.getType(), callManager.getId(), 
                                                val, lineInst, callRef, callType, 
                                                privacy, lineType, MessageRegistry.debugFlag);
        }
        byte[] message = stream.readByteArrayFully(info_len);
        dialogInfo.append(message);
    }
    
    @Override
    void dispatch() {
        if (state == 2) {
            dialogInfo.complete();
            HandlerHolder holder = 
                new HandlerHolder(dialogInfo.lineInstance, routeTable());
            pushHandlerValue().enqueue(
                    new PushEvent(dialogInfo, holder, this));
            dialogInfo = null;
        }
    }  
    
    @Override
    public void onPushEvent(PushEvent event) {
        SizedRange sq = (SizedRange)event.getData();
        HandlerHolder handler = (HandlerHolder)event.getContext();
        String xml = handler.getXml();
        SccpConnection table = handler.getHandler();
        table.handleData(new NamedIdPair(sq.firstId, sq.secondId), sq.value, sq.lineInstance, 
                                    2, sq.callReference, sq.callType, sq.privacy, sq.lineType, xml);       
    }    
}
