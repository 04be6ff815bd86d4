/*
 * Reads the extended call-parameter layout into the fields inherited from CallParamsMessage. That
 * class's final dispatch then applies the display flags and hands the call to the call agent
 * unchanged. Strings here are zero-terminated instead of fixed width, and the channel number
 * decides which optional strings are present.
 */
package cip.sccp;

import java.io.IOException;

/** An alternative <CODE>CallParams</CODE> message
 */
final class CallParamsExtMessage extends CallParamsMessage {

    @Override
    void readPayload(SccpInputStream input)
        throws IOException {

        //
        // Call Mgr ID
        callManager = input.readIdPair();
        //
        // Call type, media flags, sequence number, call id and security info
        callType = input.readInt();
        mediaFlags = input.readInt();
        sequence = input.readInt();
        // Unlike the base layout, nothing catches an IllegalArgumentException from fromValue here,
        // so it leaves readPayload with the remaining fields unread.
        callId = cip.callagent.CallId.fromValue(input.readInt());
        securityLevel = input.readInt();
        updateFlags = input.readInt();
        //
        // Numbers
        callerNumber = input.readZeroTerminatedString();
        // From channel 16 an extension string follows the caller number; below that,
        // callerNumberExt keeps its empty default.
        if (input.getChannelNumber() >= 16 )
           callerNumberExt = input.readZeroTerminatedString();
        calledNumber = input.readZeroTerminatedString();
        redirectNumber = input.readZeroTerminatedString();
        originalNumber = input.readZeroTerminatedString();

        partyName = input.readZeroTerminatedString();
        partyNumber = input.readZeroTerminatedString();
        connectedName = input.readZeroTerminatedString();
        connectedNumber = input.readZeroTerminatedString();
        //
        // Names
        callerName = input.readZeroTerminatedString();
        calledName = input.readZeroTerminatedString();
        redirectName = input.readZeroTerminatedString();
        originalName = input.readZeroTerminatedString();

        // The last-redirect pair exists only from channel 19; otherwise both stay empty, so
        // dispatch finds no RDNIS.
        if (input.getChannelNumber() >= 19) {
            lastRedirectName = input.readZeroTerminatedString();
            lastRedirectNumber = input.readZeroTerminatedString();
        }
    }
}
