package cip.sccp;

/**
 * Unsolicited SCCP message reporting that the call has failed.
 */
final class CallStateMessage2 extends SccpMessage
{

    /**
     * default constructor
     */
    CallStateMessage2()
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
