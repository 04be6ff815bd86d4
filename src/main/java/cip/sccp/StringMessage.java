/*
 * Reads a 16-byte fixed string and, on dispatch, passes it with the stream id to the message sink
 * as a connection notice.
 */
package cip.sccp;

import java.io.IOException;

/** Generic message payload to carry a string.
 */
final class StringMessage extends SccpMessage {

    private String value;

    @Override
    void readPayload(SccpInputStream input)
        throws IOException {
        value = input.readFixedString(16);
    }

    @Override
    final void dispatch() {
        messageSinkValue().onConnectionNotice(streamId(), value);
    }
}
