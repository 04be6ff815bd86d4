/*
 * Carries no payload; dispatch passes the stream id and a fixed 2 to the message sink's
 * onSocketClosed.
 */
package cip.sccp;

class CallStatePacket extends SccpMessage {

    @Override
    void readPayload(SccpInputStream in) {
    }

    @Override
    void dispatch() {
        int deviceId = streamId();
        messageSinkValue().onSocketClosed(deviceId, 2);
    }

    void sendStatus(int code) {
        messageSinkValue().onSocketClosed(code, 2);
    }

}
