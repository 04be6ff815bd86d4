/*
 * Reads a 24-character display name and an id pair, then passes the name to the call agent info.
 * number is never read, so it is sent as the constructor's empty string.
 */
package cip.sccp;

import java.io.IOException;

final class DisplayNameMessage extends SccpMessage
{
    private String displayName;

    private String number;

    DisplayNameMessage() {
        super();
        this.number = "";
    }

    @Override
    void readPayload(final SccpInputStream inStream) throws IOException {
        this.displayName = inStream.readFixedString(24);
        // From channel number 19 on, one extra byte follows the name and is skipped.
        if (inStream.getChannelNumber() >= 19) {
            inStream.readByteArray(1);
        }
        this.callManager = inStream.readIdPair();
    }

    @Override
    void dispatch() {
        this.callAgentInfoValue().dispatchLineStrings(this.callManager, this.displayName, this.number);
    }
}
