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
        final CallEventSink sink = this.callEventSinkValue();
        if (sink != null) {
            sink.onCallEnded(this.streamId());
        }
    }
}
