package cip.sccp;

final class CallStateMessage extends SccpMessage
{
    CallStateMessage() {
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
