/*
 * Reads the payload as an int value followed by a zero-terminated text string.
 */
package cip.sccp;

import java.io.IOException;

class DisplayNotifyV2Message extends DisplayNotifyMessage {

    @Override
    void readPayload(SccpInputStream in) throws IOException {
        value = in.readInt();
        text = in.readZeroTerminatedString();
    }

}
