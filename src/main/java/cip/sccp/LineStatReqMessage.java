package cip.sccp;

import java.io.IOException;

final class LineStatReqMessage extends SccpMessage
{
    private int cause;

    LineStatReqMessage() {
        super();
    }

    @Override
    void readPayload(final SccpInputStream inStream) throws IOException {
        this.cause = inStream.readInt();
    }

    @Override
    void dispatch() {
        final CallEventSink sink = this.callEventSinkValue();
        if (sink != null) {
            sink.onCallChanged(this.streamId(), this.cause);
        }
    }
}
