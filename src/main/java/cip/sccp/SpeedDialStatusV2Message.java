/*
 * Reads a speed-dial status: an int call id, then a zero-terminated address and a zero-terminated
 * name.
 */
package cip.sccp;

import java.io.IOException;

final class SpeedDialStatusV2Message extends SpeedDialStatusMessage {

    @Override
    void readPayload(SccpInputStream in) throws IOException {
        callId = in.readInt();
        address = in.readZeroTerminatedString();
        name = in.readZeroTerminatedString();
    }

}
