package cip.sccp;

/**
 * Unsolicited SCCP message reporting that the call has failed.
 */
final class CallFailedMessage extends SccpMessage
{

    /**
     * default constructor
     */
    CallFailedMessage()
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
        CallEventSink aSink = callEventSinkValue();
        // The sink may have been cleared, and a null sink silently drops the failure.
        if (aSink != null)
        {
            aSink.onCallFailed(streamId());
        }

    }
}
