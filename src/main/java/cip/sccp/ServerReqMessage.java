/*
 * Has no payload; on dispatch it tells the SRST request sink, when present, that a server request
 * arrived on this stream.
 */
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
        final SrstRequestSink sink = this.srstRequestSinkValue();
        if (sink != null) {
            sink.onServerReq(this.streamId());
        }
    }
}
