/*
 * Ack message with an empty payload; dispatching it reports its stream as closed to the message
 * sink with code 3.
 */
package cip.sccp;

/** An Ack message carrying no data.
 */
class AckMessage extends SccpMessage {

    @Override
    void readPayload(SccpInputStream input) {}

    @Override
    void dispatch() {
        acknowledge(streamId());
    }

    void acknowledge(int streamId) {
        messageSinkValue().onSocketClosed(streamId, 3);
    }
}
