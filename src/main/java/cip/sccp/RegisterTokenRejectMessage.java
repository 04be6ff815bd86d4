/*
 * Reads one int and reports it, with the stream id, as a token request rejection to the message
 * sink.
 */
package cip.sccp;

import java.io.IOException;

final class RegisterTokenRejectMessage extends SccpMessage
{
    private int level;

    RegisterTokenRejectMessage() {
        super();
    }

    @Override
    void readPayload(final SccpInputStream inStream) throws IOException {
        this.level = inStream.readInt();
    }

    @Override
    void dispatch() {
        this.messageSinkValue().onTokenRequestNak(this.streamId(), this.level);
    }
}
