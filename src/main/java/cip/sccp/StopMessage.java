package cip.sccp;

/** A message indicating that processing has finished.
 */
class StopMessage extends SccpMessage {

    @Override
    void readPayload(SccpInputStream input) {}

    @Override
    void dispatch() {
        stopStream(streamId());
    }

    void stopStream(int streamId) {
        messageSinkValue().onSocketClosed(streamId, 1);
    }

}
