/*
 * Reads a call id, direction, status and a 96-character label, and on dispatch passes them to the
 * sink table's onText, doing nothing if no table is set.
 */
package cip.sccp;

import java.io.IOException;

final class NotificationMessage extends SccpMessage
{
    private int callId;

    private int direction;

    private int status;

    private String label;

    NotificationMessage() {
        super();
    }

    @Override
    void readPayload(final SccpInputStream inStream) throws IOException {
        this.callId = inStream.readInt();
        this.direction = inStream.readInt();
        this.status = inStream.readInt();
        this.label = inStream.readFixedString(96);
    }

    @Override
    void dispatch() {
        if (this.messageSinkTableValue() != null) {
            this.messageSinkTableValue().onText(this.callId, this.direction, this.status, this.label);
        }
    }
}
