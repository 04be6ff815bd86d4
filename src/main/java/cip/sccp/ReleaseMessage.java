package cip.sccp;

final class ReleaseMessage extends SccpMessage
{
    ReleaseMessage() {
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
