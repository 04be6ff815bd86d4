/*
 * Decodes a request to open a multimedia egress channel and hands it to the multimedia manager.
 * readPayload reads a fixed header, then further blocks that depend on the stream's channel
 * number, at 6, 9, 12 and 17. dispatch rejects any request whose address family is not 0.
 * Otherwise it calls openMultiMediaEgress with two adapters built over the route table.
 */
package cip.sccp;

import cip.io.IpAddress;
import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

final class OpenMultiMediaEgressMsg extends SccpMessage {

    private int             mediaId;
    private int             portId;
    private int             channelId;
    private int[]           ipAddress = new int[2];
    private int             sessionId;
    private int[]           parameters;
    private int             extra;
    private byte[]          keyA;
    private byte[]          keyB;
    private int             codec;
    private int             payloadType;
    private int             sampleRate;
    private int             bitrate;

    private IpAddress       remoteAddress;
    private int             remotePort;
    private int             addressFamily               = 0;

    private final int       maxVersion                  = 5;

    @Override
    void readPayload (SccpInputStream in) throws java.io.IOException {
        mediaId = in.readInt();
        portId = in.readInt();
        channelId = in.readInt();
        callManager = in.readIdPair();
        ipAddress[0] = in.readInt();
        ipAddress[1] = in.readInt();
        sessionId = in.readInt();
        // Fifteen ints are read for every version: 2, then 5 pairs, then 3. Channel number 6 and
        // up adds 4 more, giving 19, so index ends at exactly the array length.
        parameters = new int[ in.getChannelNumber() >= 6 ? 19 : 15 ];
        int index = 0;
        parameters[index++] = in.readInt();
        parameters[index++] = in.readInt();
        for ( int i = 0; i < 5; i++ ) {
            parameters[index++] = in.readInt();
            parameters[index++] = in.readInt();
        }
        parameters[index++] = in.readInt();
        parameters[index++] = in.readInt();
        parameters[index++] = in.readInt();

        if ( in.getChannelNumber() >= 6 ) {
            parameters[index++] = in.readInt();
            parameters[index++] = in.readInt();
            parameters[index++] = in.readInt();
            parameters[index++] = in.readInt();
        }
        if ( in.getChannelNumber() >= 9 ) {
            extra               =  in.readInt();
            // Both lengths are read before either key block, following the stream order. Each
            // length is checked first, so a bad value throws IOException before any array is
            // built.
            keyA                =  new byte [ checkKeyLength ( in.readShort() ) ];
            keyB                =  new byte [ checkKeyLength ( in.readShort() ) ];
            // Each key field is a fixed 16-byte block, and only the first keyA.length bytes are
            // kept. For example, a length of 10 keeps bytes 0 to 9.
            System.arraycopy(  in.readByteArray ( 16 ),  0, keyA, 0, keyA.length);
            System.arraycopy(  in.readByteArray ( 16 ),  0, keyB, 0, keyB.length);
            codec               = in.readInt();
            payloadType         = in.readInt();
            sampleRate          = in.readInt();
            bitrate             = in.readInt();
            if ( in.getChannelNumber() >= 12 ) {
                remoteAddress = readAddress ( in );
                remotePort          = in.readInt();
                if ( in.getChannelNumber() >= 17 ) {
                    addressFamily = in.readInt();
                }
            }
        }
    }

    /**
     * Limits a key length to 0 to 16. This keeps the copy from a 16-byte block in bounds, and no
     * negative value reaches new byte[].
     */
    private static int checkKeyLength ( int length ) throws java.io.IOException {
        if ( length < 0 || length > 16 ) {
            throw new java.io.IOException ( "key length out of range: " + length );
        }
        return length;
    }

    @Override
    void dispatch() {
        try { if (false) { throw (QueueEmptyException) null; }
            // Only address family 0 is accepted. Any other value is logged as an error and thrown
            // as MediaManagerException, which the catch below logs, so the channel is not opened.
            if ( addressFamily != 0 ) {
                MessageRegistry.logError ( getClass().getName(), "OpenMultiMediaChannelMessage rejected - MUST BE AN IPv4 request, " +  addressFamily);
                throw new MediaManagerException ( -1, "openMultiMediaEgress must have an IPv4 address" );
            }
            // callManager is passed both as its id and as the whole value. Both adapters are built
            // over the route table, and the ack adapter also gets callManager.
            multiMediaValue().openMultiMediaEgress (
                mediaId,
                portId,
                channelId,
                callManager.getId(),
                ipAddress,
                sessionId,
                parameters,
                callManager,
                new OpenChannelAckAdapter ( callManager, routeTable() ),
                new VideoCommandAdapter ( routeTable() )
            );
        }
        catch (MediaManagerException e) {
            MessageRegistry.logInfo ( getClass().getName(), e.toString() );
        }
        catch (QueueEmptyException e) {
            MessageRegistry.logInfo ( getClass().getName(), " openMultiMediaEgress" + e.toString() );
        }

    }
}
