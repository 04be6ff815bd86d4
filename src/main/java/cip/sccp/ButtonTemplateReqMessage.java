/*
 * Reads an optional timeout and passes a button template request for this stream to the SRST
 * request sink.
 */
package cip.sccp;

final class ButtonTemplateReqMessage extends SccpMessage {
    /**
     * Stays -1 when the channel number is below 17, because no timeout is read then.
     */
    private int timeoutValue = -1;

    @Override
    void readPayload (SccpInputStream in) throws java.io.IOException {
        if (in.getChannelNumber() >= 17)
            timeoutValue = in.readInt();
    }

    @Override
    void dispatch() {
        final SrstRequestSink sink = srstRequestSinkValue();

        // With no sink, the request is dropped.
        if ( sink != null ) {
            sink.onButtonTemplateReq ( streamId(), timeoutValue );
        }
    }
}
