package cip.mmgr;

import cip.callagent.NamedId;
import cip.io.IpAddress;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

//
//  MediaManager interface
//

public final class IMediaManagerMultiMedia$Proxy extends MessageSource implements IMediaManagerMultiMedia {
    /**
     * These IDs must equal the dispatcher case labels. 6, 8 and 9 have no case there, so a message
     * carrying one of them is cancelled.
     */
    private static final short
            ID_OPEN_MULTI_MEDIA_EGRESS = 1,
            ID_CLOSE_MULTI_MEDIA_EGRESS = 2,
            ID_OPEN_MULTI_MEDIA_INGRESS = 3,
            ID_CLOSE_MULTI_MEDIA_INGRESS = 4,
            ID_MISC_COMMAND = 5,
            ID_CLEAR_CONFERENCE = 6,
            ID_FLOW_CONTROL = 7,
            ID_CALL_INFO_UPDATE = 8,
            ID_CALL_STATE_UPDATE = 9,
            ID_FLOW_NOTIFY = 10,
            ID_REQUEST_MULTI_MEDIA_PORT = 11,
            ID_CLOSE_MULTI_MEDIA_PORT = 12
            ;

    /**
     * Every method builds a message, hands it to the sink and then waits in getResult, so each
     * call blocks the caller until a result or failure is stored.
     */
    public IMediaManagerMultiMedia$Proxy(MessageSink sink) {
        super(sink);
    }

    @Override
    public int openMultiMediaEgress(int mediaId, int callId, int ipAddress, 
			int port, int[] localMediaPort,int bandwidth,
        	int[] payLoadType, NamedId callIdConfId,OpenChannelAckIF cmd, VideoCommandIF cmdError) throws MediaManagerException{
        IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage txMediaMsg;
        
        // 12-argument constructor: the first six values become base parameters, and payLoadType
        // plus the three references go into the extra fields.
        txMediaMsg = new IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage(
            this, 
            ID_OPEN_MULTI_MEDIA_EGRESS, 
            new Integer(mediaId),
            new Integer(callId),
            new Integer(ipAddress),
            new Integer(port),
            localMediaPort,
            new Integer(bandwidth),
            payLoadType,
            callIdConfId,
            cmd,
            cmdError
        );
        // The sink is called before getResult. A sink that runs the dispatcher inline has already
        // stored the result by the time getResult waits.
        getSink().sinkMessage(txMediaMsg);
        return txMediaMsg.getResult();
    }

    @Override
    public int closeMultiMediaEgress(int mediaId, int callId, NamedId callIdConfId) throws MediaManagerException{
        IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage txMediaMsg;
        
        txMediaMsg = new IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage(
            this, 
            ID_CLOSE_MULTI_MEDIA_EGRESS, 
            new Integer(mediaId),
            new Integer(callId),
            callIdConfId
        );
        getSink().sinkMessage(txMediaMsg);
        return txMediaMsg.getResult();
    }

    @Override
    public int openMultiMediaIngress(int mediaId, int callId, int connectionId, IpAddress localIpAddr, int remoteMediaRxPort, NamedId callIdConfId, int[] rxPortNumber, int mediaTypeBitfield, int[] payLoadType, VideoCommandIF cmdError)  throws MediaManagerException{
        IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage txMediaMsg;
        
        // Same 12-argument layout, filled by position. connectionId takes the ipAddress slot and
        // callIdConfId the bandwidth slot. rxPortNumber, mediaTypeBitfield and payLoadType go into
        // the first three extra fields, and dispatcher case 3 reads them back in that order.
        txMediaMsg = new IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage(
            this, 
            ID_OPEN_MULTI_MEDIA_INGRESS, 
            new Integer(mediaId),
            new Integer(callId),
            new Integer(connectionId),
            localIpAddr,
            new Integer(remoteMediaRxPort),
            callIdConfId,
            rxPortNumber,
            new Integer(mediaTypeBitfield),
            payLoadType,
            cmdError
        );
        getSink().sinkMessage(txMediaMsg);
        return txMediaMsg.getResult();
    }

    @Override
    public int closeMultiMediaIngress(int mediaId, int callId, NamedId callIdConfId)  throws MediaManagerException{
        IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage txMediaMsg;
        
        txMediaMsg = new IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage(
            this, 
            ID_CLOSE_MULTI_MEDIA_INGRESS, 
            new Integer(mediaId),
            new Integer(callId),
            callIdConfId
        );
        getSink().sinkMessage(txMediaMsg);
        return txMediaMsg.getResult();
    }

    @Override
    public int requestMultiMediaPort(int mediaId, NamedId callIdConfId, int mediaMask, int minPortNumber, int maxPortNumber, int numPorts, PortReqAckIF portReq)  throws MediaManagerException{
        IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage txMediaMsg;
        
        // 9-argument constructor. mediaMask, the port range and numPorts fill parameters 3 to 6,
        // and portReq goes into intArrayParam, where dispatcher case 11 reads it as PortReqAckIF.
        txMediaMsg = new IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage(
            this, 
            ID_REQUEST_MULTI_MEDIA_PORT, 
            new Integer(mediaId),
            callIdConfId,
            new Integer(mediaMask),
            new Integer(minPortNumber),
            new Integer(maxPortNumber),
	    new Integer(numPorts),
            portReq
        );
        getSink().sinkMessage(txMediaMsg);
        return txMediaMsg.getResult();
    }

    @Override
    public int closeMultiMediaPort(int mediaId, NamedId callIdConfId, int mediaMask, int portNumber)  throws MediaManagerException{
        IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage txMediaMsg;
        
        // 6-argument constructor with callIdConfId in the callId slot. Dispatcher case 12 reads it
        // back as the second parameter.
        txMediaMsg = new IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage(
            this, 
            ID_CLOSE_MULTI_MEDIA_PORT, 
            new Integer(mediaId),
            callIdConfId,
            new Integer(mediaMask),
            new Integer(portNumber)
        );
        getSink().sinkMessage(txMediaMsg);
        return txMediaMsg.getResult();
    }

    @Override
    public int miscCommand(int mediaId, int callId, NamedId callIdConfId, int periodOffset, int[] data)  throws MediaManagerException{
        IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage txMediaMsg;
        
        // periodOffset becomes parameter 4 and data parameter 5, which the interface names
        // commandType and payLoad.
        txMediaMsg = new IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage(
            this, 
            ID_MISC_COMMAND, 
            new Integer(mediaId),
            new Integer(callId),
            callIdConfId,
            new Integer(periodOffset),
	    data
        );
        getSink().sinkMessage(txMediaMsg);
        return txMediaMsg.getResult();
    }
    
    @Override
    public int flowControl(int mediaId, int callId, NamedId callIdConfId, int bitRate)  throws MediaManagerException{
        IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage txMediaMsg;
        
        // bitRate is sent as parameter 4, which the interface declares as commandType.
        txMediaMsg = new IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage(
            this, 
            ID_FLOW_CONTROL, 
            new Integer(mediaId),
            new Integer(callId),
            callIdConfId,
            new Integer(bitRate)
        );
        getSink().sinkMessage(txMediaMsg);
        return txMediaMsg.getResult();
    }
    
    @Override
    public int flowNotify(int mediaId, int callId, int flowDirection, int flowState)  throws MediaManagerException{
        IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage txMediaMsg;
        
        txMediaMsg = new IMediaManagerMultiMedia$MediaInterfaceMultiMediaMessage(
            this, 
            ID_FLOW_NOTIFY, 
            new Integer(mediaId),
            new Integer(callId),
            new Integer(flowDirection),
            new Integer(flowState)
        );
        getSink().sinkMessage(txMediaMsg);
        return txMediaMsg.getResult();
    }
 
}
