package cip.sccp;

/**
 *<p>
 * StopMediaTransmit message received from UnifiedCM to stop media transmit
 */
class StopMediaMessage extends SccpMessage
{

    StopMediaMessage()
    {
    }

    /**
     * this message has no payload
     */
    void readPayload( SccpInputStream in )
    {
    }

    /**
     * dispatches the message to the media subsystem.
     */
    void dispatch()
    {
        // Get the messageSink Sink and stopMedia.
        messageSinkValue().onSocketClosed(streamId(),4);
    }

    /**
     * stops media for the given stream id.
     */
    void stopMedia(int id)
    {
    	// This sends the same event code 4 as dispatch, but for a given id rather than the
    	// stream's channel id.
    	messageSinkValue().onSocketClosed(id,4);
    }
}
