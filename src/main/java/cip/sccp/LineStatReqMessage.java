/*
 * Reads one int cause and, on dispatch, forwards it with the stream id to the SRST request sink
 * when one exists.
 */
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
        final SrstRequestSink sink = this.srstRequestSinkValue();
        if (sink != null) {
            sink.onLineStatReq(this.streamId(), this.cause);
        }
    }
}
