package cip.mmgr;

import cip.sys.InterfaceCall;
import cip.sys.Message;

/**
 * One message class serves every multimedia call. The constructor chosen by argument count decides
 * which values become base parameters and which go into the extra fields.
 */
public final class IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage extends Message {
    /**
     * Created with the message and shared by both sides: the dispatcher fills it and the sender
     * waits on it in getResult.
     */
    public final InterfaceCall result = new InterfaceCall();

    /**
     * Field names do not match every use. requestMultiMediaPort puts its PortReqAckIF in
     * intArrayParam, and openMultiMediaIngress fills the first three fields with mediaPorts,
     * mediaTypeBitfield and payloadType.
     */
    Object intArrayParam, channelParam, ackParam, videoCommandParam ;

    public IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage(
        Object syncObject, short msgId,
        Object mediaId,
        Object callId,
        Object ipAddress,
        Object port,
        Object localMediaPort,
        Object bandwidth,
        Object payloadType,
        Object channelId,
        Object openChannelAckHandlerObj,
        Object videoCmdHandlerObject
    ) {
        super (IMediaManagerMultiMedia.FAMILY, syncObject, msgId, mediaId, callId, ipAddress, port, localMediaPort, bandwidth);
        intArrayParam = payloadType;
        channelParam = channelId;
        ackParam = openChannelAckHandlerObj;
        videoCommandParam = videoCmdHandlerObject;
    }

    /**
     * Used for three-parameter calls; all extra fields stay null.
     */
    public IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage(Object syncObject, short msgId,
                                                     Object mediaId,
                                                     Object callId,
                                                     Object connectionId) {
        super (IMediaManagerMultiMedia.FAMILY, syncObject, msgId, mediaId, callId, connectionId);
    }
    
    public IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage(Object syncObject, short msgId,
                                                     Object mediaId,
                                                     Object callId,
                                                     Object connectionId,
                                                     Object portType) {
        super (IMediaManagerMultiMedia.FAMILY, syncObject, msgId, mediaId, callId, connectionId, portType);
    }
    
    /**
     * Parameter names here are positional only. requestMultiMediaPort passes callIdConfId as
     * callId and the port count as maxPort.
     */
    public IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage(Object syncObject, short msgId,
                                                     Object mediaId,
                                                     Object callId,
                                                     Object connectionId,
								     Object connectionIdFrom,
                                                     Object minPort,
                                                     Object maxPort,
                                                     Object portAckHandler) {
        super (IMediaManagerMultiMedia.FAMILY, syncObject, msgId, mediaId, callId, connectionId, connectionIdFrom, minPort, maxPort);
        intArrayParam = portAckHandler;
    }
    
    public IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage(
        Object syncObject, short msgId,
        Object mediaId,
        Object callId,
        Object connectionId,
        Object periodOffset,
        Object commandType
    ) {
        super (IMediaManagerMultiMedia.FAMILY, syncObject, msgId, mediaId, callId, connectionId, periodOffset, commandType);
    }

    public void setError(MediaManagerException error) {
        result.setFailure(error);
    }

    public void setResult(int result) {
        this.result.setResult(new Integer(result));
    }
    
    /**
     * Blocks in waitForResult. On true the result holds the Integer from setResult. On false the
     * stored object is cast to MediaManagerException, so any other object there throws
     * ClassCastException.
     */
    public int getResult() throws MediaManagerException {    	
    	if ( result.waitForResult())
    	    return ((Integer) result.getResult()).intValue();
    	else       
    	    throw (MediaManagerException) result.getResult();
    }
}
