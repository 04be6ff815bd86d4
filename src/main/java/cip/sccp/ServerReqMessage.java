package cip.sccp;

final class ServerReqMessage extends SccpMessage
{
    ServerReqMessage() {
        super();
    }

    @Override
    void readPayload(final SccpInputStream inStream) {
    }

    @Override
    void dispatch() {
        final CallEventSink sink = this.callEventSinkValue();
        if (sink != null) {
            sink.onCallStarted(this.streamId());
        }
    }
}
