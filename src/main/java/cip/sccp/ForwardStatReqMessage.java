/*
 * Carries no payload; dispatch notifies the SRST request sink, if one is present, with this
 * message's stream id.
 */
package cip.sccp;

final class ForwardStatReqMessage extends SccpMessage
{
    ForwardStatReqMessage() {
        super();
    }

    @Override
    void readPayload(final SccpInputStream inStream) {
    }

    @Override
    void dispatch() {
        final SrstRequestSink sink = this.srstRequestSinkValue();
        if (sink != null) {
            sink.onForwardStatReq(this.streamId());
        }
    }
}
