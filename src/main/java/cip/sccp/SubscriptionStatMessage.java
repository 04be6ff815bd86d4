/*
 * Reads four ints (line id, call id, flags and cause) and passes them unchanged to the sink
 * table's onCodes when a table is present.
 */
package cip.sccp;

import java.io.IOException;

final class SubscriptionStatMessage extends SccpMessage
{
    private int lineId;

    private int callId;

    private int flags;

    private int cause;

    SubscriptionStatMessage() {
        super();
    }

    @Override
    void readPayload(final SccpInputStream inStream) throws IOException {
        this.lineId = inStream.readInt();
        this.callId = inStream.readInt();
        this.flags = inStream.readInt();
        this.cause = inStream.readInt();
    }

    @Override
    void dispatch() {
        if (this.messageSinkTableValue() != null) {
            this.messageSinkTableValue().onCodes(this.lineId, this.callId, this.flags, this.cause);
        }
    }
}
