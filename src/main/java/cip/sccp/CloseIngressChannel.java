/*
 * Decodes a request to close an ingress channel and passes it to the streaming manager. When the
 * route table's protocol version is below 11, a line request is sent first.
 */
package cip.sccp;

import cip.callagent.SecurityLevel;
import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

final class CloseIngressChannel extends SccpMessage {
    private int channelId;
    private int port;

    @Override
    void readPayload (SccpInputStream in) throws java.io.IOException {
      channelId = in.readInt();
      port = in.readInt();
      // Below channel number 5 no call agent id is read, so callManager keeps the value it already
      // held.
      if ( in.getChannelNumber() >= 5 )
        callManager = in.readCallAgentId();
    }

    @Override
    void dispatch() {
        // For version 10 or lower, the line request goes out with SecurityLevel.unknown before the
        // close.
        if( routeTable().getProtocolVersion () < 11 )
          callAgentInfoValue().dispatchLineRequest(callManager, SecurityLevel.unknown);
        try { if (false) throw (QueueEmptyException) null;
    	    streamingValue().closeIngressChannel (channelId, port, callManager, 1);
        }
        catch (MediaManagerException e) {
          MessageRegistry.logInfo ( getClass().getName(), e.toString() );
        }
        catch (QueueEmptyException e) {
          MessageRegistry.logInfo ( getClass().getName(), " closeIngressChannel" + e.toString() );
        }
    }
}
