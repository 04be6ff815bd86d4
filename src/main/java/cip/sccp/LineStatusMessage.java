/*
 * Reads a line status record and passes it to the sink table, splitting the low four bits of flags
 * into separate booleans. Subclasses may change readPayload but not dispatch.
 */
package cip.sccp;

import java.io.IOException;

class LineStatusMessage extends SccpMessage
{
    protected int callId;

    protected String callingName;

    protected String callingNumber;

    protected String calledName;

    protected int flags;

    /**
     * With a channel number below 5, flags is never read and stays -1, so all four flag booleans
     * arrive true.
     */
    LineStatusMessage() {
        super();
        this.calledName = "";
        this.flags = -1;
    }

    @Override
    void readPayload(final SccpInputStream inStream) throws IOException {
        this.callId = inStream.readInt();
        this.callingName = inStream.readFixedString(24);
        this.callingNumber = inStream.readFixedString(40);
        if (inStream.getChannelNumber() >= 3) {
            this.calledName = inStream.readFixedString(40);
            if (inStream.getChannelNumber() >= 5) {
                this.flags = inStream.readInt();
            }
        }
    }

    @Override
    final void dispatch() {
        if (this.messageSinkTableValue() != null) {
            // Example: flags 5 gives true, false, true, false, and the raw value is passed along
            // as well.
            this.messageSinkTableValue().onLineStatus(this.callId, this.callingName, this.callingNumber, this.calledName, (this.flags & 0x1) != 0x0, (this.flags & 0x2) != 0x0, (this.flags & 0x4) != 0x0, (this.flags & 0x8) != 0x0, this.flags);
        }
    }
}
