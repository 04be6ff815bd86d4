/*
 * Decodes a channel reservation request and answers it by reserve type. Type 1 reserves a local
 * streaming channel and replies with a start-media message carrying the local address and ports.
 * Types 2 and 3 ask the multimedia manager for a port, and type 0 does nothing.
 */
package cip.sccp;

import cip.callagent.NamedId;
import cip.io.IpAddress;
import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

final class ReserveChannel extends CapabilityMapper {
    private int channelId;
    private int port;
    private int slot;
    private int mode = 0;
    private int reserveType;
    private int offset = 0;



    @Override
    void readPayload (SccpInputStream in) throws java.io.IOException {

      channelId = in.readInt();
      callManager = in.readCallAgentId();
      port = in.readInt();
      slot = in.readInt();
      mode = in.readInt();
      // Any type code outside 0 to 3 becomes 0, which dispatch ignores.
      switch ( in.readInt() ) {
        case  0 : reserveType = 0; break;
        case  1 : reserveType = 1; break;
        case  2 : reserveType = 2; break;
        case  3 : reserveType = 3; break;
        default : reserveType = 0; break;
      }
    }

    // Answers a type 1 request with an all-zero address when nothing could be reserved.
    private void sendEmptyStartMedia () {
        // The empty reply sends sixteen zero bytes, tagged with the request's mode, and zero for
        // both ports.
        byte[] addr = { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };
        routeTable ().sendStartMedia (
            channelId,
            callManager.getId (),
            port,
            new IpAddress ( mode, addr ),
            (short)0,
            (short)0,
            this.reserveType);
    }

    @Override
    void dispatch() {
        if ( reserveType  == 1 ) {
            // mode 0 selects the host IPv4 address and any other mode selects IPv6.
            IpAddress localAddr = ( mode == 0  ? MessageRegistry.ccApi.getHostIpv4Address () : MessageRegistry.ccApi.getHostIpv6Address () );

            try { if (false) throw (QueueEmptyException) null;
                // The reservation key is the call agent id, or port when callManager equals
                // NamedId.NONE.
                int reserved = streamingValue().reserveChannel ( channelId, !callManager.equals ( NamedId.NONE ) ? callManager.getId () : port, 1, ( short ) 0 );
                // offset (the RTCP port) becomes reserved + 1 only when RTCP is enabled; for
                // example, reserved 4 gives 5. Otherwise it stays 0.
                if ( mediaManagerValue().getRtcpEnabled() != 0 ) offset = reserved + 1;

                // A negative result means nothing was reserved, so the empty reply is sent
                // instead.
                if (reserved > -1) {
                    routeTable ().sendStartMedia (
                        channelId,
                        callManager.getId (),
                        port,
                        localAddr,
                        (short)reserved,
                        (short)offset,
                        this.reserveType);
                }
                else {
                    sendEmptyStartMedia ();
                }
            }
            catch (MediaManagerException e) {

                MessageRegistry.logInfo ( getClass().getName(), e.toString() );
                // A media manager failure still gets the empty reply, while a QueueEmptyException
                // is only logged and no reply is sent.
                sendEmptyStartMedia ();
            }
            catch (QueueEmptyException e) {
                MessageRegistry.logInfo ( getClass().getName(), " reserveChannel" + e.toString() );
            }
        }
        else if ( reserveType != 0 ) {
            try { if (false) throw (QueueEmptyException) null;

                // Types 2 and 3 pass slot and mode on to the port request, and no start-media
                // message is sent from here for them.
                multiMediaValue().requestMultiMediaPort (
                    channelId,
                    callManager,
                    port,
                    slot,
                    mode,
                    this.reserveType,
                    new PortRequestAckAdapter ( callManager, routeTable () )
                );
            }
            catch (MediaManagerException e) {
                MessageRegistry.logInfo ( getClass().getName(), " PortReqMessage" + e.toString() );
            }
            catch (QueueEmptyException e) {
                MessageRegistry.logInfo ( getClass().getName(), " PortReqMessage" +  e.toString() );
            }
        }
    }
}
