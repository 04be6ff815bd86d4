/*
 * Reads an egress channel request from the SCCP stream and, on dispatch, turns the codec and
 * mixing fields into a capability through mapCapability. It then asks the streaming media manager
 * to add egress connections. Nothing happens unless the capability is nonzero. On success a
 * multicast ack of 0 goes back on the primary connection, and on a media manager failure an ack of
 * 1.
 */
package cip.sccp;

import cip.io.IpAddress;
import cip.mmgr.MediaManagerException;
import cip.mmgr.MixingMode;
import cip.mmgr.MixingParty;
import cip.sys.QueueEmptyException;

import java.io.IOException;

/**
 * <p/>
 * SCCP command for opening an egress media channel.
 */
final class OpenEgressChannelMessage extends CapabilityMapper
{

    /* call identifier */
    private int callId;

    /* conference identifier */
    private int conferenceId;

    /* network address of device */
    private IpAddress address;

    /* payload type */
    private int payloadType;

    /* size of packet */
    private int packetSize;

    /* codec */
    private int codec;

    /* security on/off */
    private boolean secure;

    /* mixing mode */
    private int mixingMode;

    /* mixing party */
    private int mixingParty;

    /* video width */
    private short width;

    /* video height */
    private short height;

    /**
     * default constructor
     */
    OpenEgressChannelMessage()
    {
    }

    /**
     * reads the media this command controls from the stream.
     */
    void readPayload( SccpInputStream in ) throws IOException
    {
        this.callId = in.readInt();
        this.conferenceId = in.readInt();
        this.address = readAddress(in);
        this.payloadType = in.readInt();
        this.packetSize = in.readInt();
        this.codec = in.readInt();
        this.secure = in.readBoolean();

        /* codecs 86 and 89 carry byte sized mixing and video fields */
        if (this.codec == 86 ||
                this.codec == 89)
        {
            // For codecs 86 and 89 the mixing mode, mixing party, width and height each arrive as
            // one byte.
            this.mixingMode = in.readByte();
            this.mixingParty = in.readByte();
            this.width = (short) in.readByte();
            this.height = (short) in.readByte();
        }
        else
        {
            // Other codecs carry only an int mixing mode, so mixingParty, width and height keep
            // their default of 0.
            this.mixingMode = in.readInt();
        }
        // The call agent id is present only from channel number 5 on; before that callManager
        // keeps NamedId.NONE from SccpMessage.
        if(in.getChannelNumber()>=5){
            callManager = in.readCallAgentId();
        }
    }

    /**
     * makes the callback into the subsystem.
     */
    void dispatch()
    {
        // The capability mapping uses the wire mixing values, even though the connection below is
        // always added with MIXING_NONE and MIXING_PARTY_NONE.
        int aCapability = mapCapability(this.codec, this.mixingMode, this.mixingParty);

        // A capability of 0 means no connection is added and no ack is sent.
        if (aCapability != 0)
        {
            try
            {
                streamingValue().addEgressConnections(this.callId,this.conferenceId,this.callManager,aCapability,
                                      this.packetSize,(short) this.payloadType,
                                      this.address,
                                      new int[0], 0, 0, (short) 0, (short) 0,
                                      new byte[0], new byte[0],
                                      0,
                                      MixingMode.MIXING_NONE,
                                      MixingParty.MIXING_PARTY_NONE);

                routeTable().sendMulticastAck(0,this.conferenceId,callManager.getId());
            }
            catch (MediaManagerException aException)
            {
            	 // The failure ack carries 1 and is sent before the exception is logged.
            	 routeTable().sendMulticastAck(1,this.conferenceId,callManager.getId());
                MessageRegistry.logInfo( this.getClass().getName(),aException.toString() );
            }
            catch(QueueEmptyException aException )
            {
                // A QueueEmptyException is only logged; no ack of either value is sent.
                MessageRegistry.logInfo(this.getClass().getName()," openEgressChannel" + aException.toString());
            }
        }
    }
}
