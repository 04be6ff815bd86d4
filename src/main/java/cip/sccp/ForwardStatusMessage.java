/*
 * Reads a fixed forwarding-status layout and passes all eight values unchanged to the sink table's
 * onForwardStatus when a table is present. The layout is a boolean and an int, then three pairs,
 * each a boolean followed by a 24-character string.
 */
package cip.sccp;

import java.io.IOException;

final class ForwardStatusMessage extends SccpMessage
{
    private boolean primaryFlag;

    private int primaryId;

    private boolean secondaryFlag;

    private String primaryText;

    private boolean tertiaryFlag;

    private String secondaryText;

    private boolean quaternaryFlag;

    private String tertiaryText;

    ForwardStatusMessage() {
        super();
    }

    @Override
    void readPayload(final SccpInputStream inStream) throws IOException {
        this.primaryFlag = inStream.readBoolean();
        this.primaryId = inStream.readInt();
        this.secondaryFlag = inStream.readBoolean();
        this.primaryText = inStream.readFixedString(24);
        // From channel number 19 on, each 24-character string is followed by one byte that is
        // consumed and discarded; the same check repeats after every string.
        if (inStream.getChannelNumber() >= 19) {
            inStream.readByteArray(1);
        }
        this.tertiaryFlag = inStream.readBoolean();
        this.secondaryText = inStream.readFixedString(24);
        if (inStream.getChannelNumber() >= 19) {
            inStream.readByteArray(1);
        }
        this.quaternaryFlag = inStream.readBoolean();
        this.tertiaryText = inStream.readFixedString(24);
        if (inStream.getChannelNumber() >= 19) {
            inStream.readByteArray(1);
        }
    }

    @Override
    void dispatch() {
        if (this.messageSinkTableValue() != null) {
            this.messageSinkTableValue().onForwardStatus(this.primaryFlag, this.primaryId, this.secondaryFlag, this.primaryText, this.tertiaryFlag, this.secondaryText, this.quaternaryFlag, this.tertiaryText);
        }
    }
}
