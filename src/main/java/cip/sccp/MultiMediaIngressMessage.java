/*
 * Decodes a multimedia ingress payload of call and stream ids, a port, an address, a payload type,
 * a call agent id, two ports, a codec and exactly fifteen codec ints; the direction comes from the
 * stream's channel number, not the payload. dispatch opens the ingress through the multimedia
 * handler with a VideoCommandAdapter over the route table. When direction is 12 or more it sends
 * stop-media with a final 0 on success and 1 after a MediaManagerException. A QueueEmptyException
 * is only logged and sends no stop-media.
 */
package cip.sccp;

import cip.io.IpAddress;
import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

import java.io.IOException;

final class MultiMediaIngressMessage extends SccpMessage {

    private int callId;
    private int streamId;
	private int port;
	private IpAddress address;
	private int payloadType;
    private int[] ports = new int[2];
    private int codec;
    private int[] codecs = new int[15];
    private int direction;
	
	@Override
	void readPayload(SccpInputStream stream) throws IOException {
		callId = stream.readInt();
		streamId = stream.readInt();
		port = stream.readInt();
		address = readAddress(stream);
		payloadType = stream.readInt();
        callManager = stream.readCallAgentId();
        ports[0] = stream.readInt();
        ports[1] = stream.readInt();
        codec = stream.readInt();
        // The count of fifteen is fixed, so the payload must carry all fifteen codec ints.
        for (int i = 0; i < 15; ++i) {
            codecs[i] = stream.readInt();
        }                
        direction = stream.getChannelNumber();
	}
	
    @Override
    void dispatch() 
    {
        try {
            multiMediaValue().openMultiMediaIngress(callId, streamId, port, address, payloadType, 
                            callManager, ports, codec, codecs, 
                            new VideoCommandAdapter(routeTable()));
            
            if(direction >= 12) {
                routeTable().sendStopMedia(callId, streamId, 
                            callManager.getId(), (short) 0, 0);
            }
            
        } catch (MediaManagerException ex) {
            MessageRegistry.logInfo(getClass().getName(), ex.toString());
            if (direction >= 12) {
                routeTable().sendStopMedia(callId, streamId, 
                            callManager.getId(), 
                            (short) 0, 1);
            }
        }catch (QueueEmptyException qe) {
            MessageRegistry.logInfo( getClass().getName(),
                    " openMultiMediaIngress" + qe.toString() );
	}
    }		
}
