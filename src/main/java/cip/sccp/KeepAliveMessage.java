package cip.sccp;

/**
 * Unsolicited SCCP message reporting that the call has failed.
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
     * notifies the call failed.
     */
    void dispatch()
    {
        SrstRequestSink aSink = srstRequestSinkValue();
        // The sink may have been cleared, and a null sink silently drops the failure.
        if (aSink != null)
        {
            aSink.onKeepAlive(streamId());
        }

    }
}
