package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

import java.io.IOException;

/**
 *<p>
 * SCCP command for closing an egress channel.
 */
final class CloseEgressChannelMessage extends SccpMessage
{

    /* call identifier */
    private int callId;

    /* stream identifier */
    private int streamId;

    /**
     * prevent explicit instantiation.
     */
    CloseEgressChannelMessage()
    {
    }

    /**
     * reads the media this command controls from the stream.
     */
    void readPayload( SccpInputStream in ) throws IOException
    {
        this.callId = in.readInt();
        this.streamId = in.readInt();
        // The call manager id follows only at channel number 5 and later; below that it stays
        // NONE.
        if(in.getChannelNumber()>=5){
            callManager = in.readCallAgentId();
        }
    }

    /**
     * closes the egress channel.
     */
    void dispatch()
    {
        /* disable the egress channel. */
        try
        {
            // Closing goes through closeEgressChannel with a last argument of 1. Both exception types
            // are logged and never propagate.
            streamingValue().closeEgressChannel(this.callId,
                    this.streamId, this.callManager,1);
        }
        catch (MediaManagerException aException)
        {
            MessageRegistry.logInfo( this.getClass().getName(), aException.toString() );
        }
        catch(QueueEmptyException aException )
    	{
    		MessageRegistry.logInfo( this.getClass().getName()," closeEgressChannel" + aException.toString());
    	}

    }
}
