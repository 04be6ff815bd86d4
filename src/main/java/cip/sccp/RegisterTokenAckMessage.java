/*
 * A message with no payload whose dispatch passes its stream id to the sink's onTokenRequestAck.
 */
package cip.sccp;

final class RegisterTokenAckMessage extends SccpMessage {

    @Override
    void readPayload(SccpInputStream stream) { /* Nothing to deserialize */}

    @Override
    void dispatch() {
        messageSinkValue().onTokenRequestAck(streamId());
    }
}
