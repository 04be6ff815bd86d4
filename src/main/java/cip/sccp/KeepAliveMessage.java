package cip.sccp;

/**
 * Unsolicited SCCP message KeepAlive, as a phone in SRST fallback sends it to this device.
 */
final class KeepAliveMessage extends SccpMessage
{

    /**
     * default constructor
     */
    KeepAliveMessage()
    {
    }

    /**
     * this message has no payload
     */
    void readPayload( SccpInputStream in )
    {
    }

    /**
     * passes the keepalive to the SRST request sink.
     */
    void dispatch()
    {
        SrstRequestSink aSink = srstRequestSinkValue();
        // The sink may have been cleared, and a null sink silently drops the keepalive.
        if (aSink != null)
        {
            aSink.onKeepAlive(streamId());
        }

    }
}
