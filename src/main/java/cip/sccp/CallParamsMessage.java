/*
 * Decodes call parameters (parties, call type, security) from a fixed-width layout. In dispatch it
 * maps the codes to call-agent enums, replaces names or blanks numbers as the update flags direct,
 * and hands the result to the call agent. readPayload must run before dispatch. Subclasses replace
 * only readPayload and reuse this final dispatch. The global caller-ID suppression setting
 * overrides whatever flags arrived.
 */
package cip.sccp;

import java.io.IOException;

/** The call parameters message.
 * This message provides us with call related context such as
 * callerId and call mode for the session to follow.
 */
class CallParamsMessage extends SccpMessage {

    protected String callerName;
    protected String callerNumber;
    /**
     * Defaults to empty because this base layout never fills it; only layouts that carry an
     * extension overwrite it.
     */
    protected String callerNumberExt = "";
    protected String calledName;
    protected String calledNumber;
    protected int callType;
    protected int mediaFlags;
    protected int sequence;
    protected String redirectName;
    protected String redirectNumber;
    protected String originalName;
    protected String originalNumber;
    /**
     * The last-redirect pair defaults to empty and the base layout never sets it, so hasRDNIS is
     * false for messages read here.
     */
    protected String lastRedirectName = "";
    protected String lastRedirectNumber = "";
    protected String partyName;
    protected String partyNumber;
    protected String connectedName;
    protected String connectedNumber;
    /**
     * Stays UNASSIGNED when the channel number is below 5, since the id is only read from channel
     * 5 up.
     */
    protected cip.callagent.CallId callId = cip.callagent.CallId.UNASSIGNED;
    protected int securityLevel = 0;
    protected int updateFlags = 0;


    @Override
    void readPayload(SccpInputStream input)
        throws IOException {

        // Field widths are fixed: names take 40 bytes and numbers 24, except the party and
        // connected fields, which use 24 for both.
        callerName = input.readFixedString(40);
        callerNumber = input.readFixedString(24);
        calledName = input.readFixedString(40);
        calledNumber = input.readFixedString(24);
        callManager = input.readIdPair();
        callType = input.readInt();
        redirectName = input.readFixedString(40);
        redirectNumber = input.readFixedString(24);
        originalName = input.readFixedString(40);
        originalNumber = input.readFixedString(24);
        mediaFlags = input.readInt();
        sequence = input.readInt();
        partyName = input.readFixedString(24);
        partyNumber = input.readFixedString(24);
        connectedName = input.readFixedString(24);
        connectedNumber = input.readFixedString(24);
        // From channel 5 the layout appends the call id, security level and update flags; below
        // that they keep their defaults of UNASSIGNED, 0 and 0.
        if (input.getChannelNumber() >= 5 ) {
            // A bad call id is remembered instead of thrown at once. This lets the security level
            // and update flags still be consumed from the stream before the SccpException is
            // raised.
            boolean illegal = false;
            try {
                callId = cip.callagent.CallId.fromValue(input.readInt());
            } catch (IllegalArgumentException e) {
                illegal = true;
            }
            securityLevel = input.readInt();
            updateFlags = input.readInt();
            if (illegal) {
                throw new SccpException("Invalid Call id", 143);
            }
        }
    }

    @Override
    final void dispatch() {

        cip.callagent.CallDirection direction;
        // Call type 1, 2 and 3 map to inbound, outbound and forward; any other value, including 0,
        // becomes UNKNOWN.
        switch (callType) {
        case 0x01:
            direction = cip.callagent.CallDirection.INBOUND;
            break;
        case 0x02:
            direction = cip.callagent.CallDirection.OUTBOUND;
            break;
        case 0x03:
            direction = cip.callagent.CallDirection.FORWARD;
            break;
        default:
            direction = cip.callagent.CallDirection.UNKNOWN;
            break;
        }
        cip.callagent.SecurityLevel level;
        // Level 0, which is the value whenever the channel is below 5, falls through to unknown,
        // as does any value above 3.
        switch (securityLevel) {
        case 1:
            level = cip.callagent.SecurityLevel.unauthenticated;
            break;
        case 2:
            level = cip.callagent.SecurityLevel.authenticated;
            break;
        case 3:
            level = cip.callagent.SecurityLevel.encrypted;
            break;
        default:
            level = cip.callagent.SecurityLevel.unknown;
            break;
        }

        // -1 has every bit set, so all eight masks below apply. Every name becomes the localized
        // text and every number is blanked, including the last-redirect pair for an outbound call
        // with RDNIS.
        if (MessageRegistry.suppressCallerId) {
            updateFlags = -1;
        }

        // Computed before the masks run, since the masks can change the last-redirect fields.
        boolean hasRDNIS = !lastRedirectNumber.equals("")
            || !lastRedirectName.equals("");

        // Get the resourceString
        String locStr = cip.l10n.LocalizedStrings.getString(154);

        // Apply the display update flags
        if ((updateFlags & 1) != 0) {
            // Bits 1, 4, 16 and 64 replace a name with the localized string, and bits 2, 8, 32 and
            // 128 blank the matching number. For example, flags 0x05 mask the caller and called
            // names and leave all numbers intact.
            callerName = locStr;
        }
        if ((updateFlags & 2) != 0) {
            callerNumber = "";
            callerNumberExt = "";
        }
        if ((updateFlags & 4) != 0) {
            calledName = locStr;
            // For an outbound call with redirect data, bit 4 also sets lastRedirectNumber to the
            // localized text and bit 8 below blanks lastRedirectName. This matches the RDNIS pair
            // built below, whose first argument is lastRedirectNumber.
            if (hasRDNIS && callType == 0x02) {
                lastRedirectNumber = locStr;
            }
        }
        if ((updateFlags & 8) != 0) {
            calledNumber = "";
            if (hasRDNIS && callType == 0x02) {
                lastRedirectName = "";
            }
        }
        if ((updateFlags & 16) != 0) {
            redirectName = locStr;
        }
        if ((updateFlags & 32) != 0) {
            redirectNumber = "";
        }
        if ((updateFlags & 64) != 0) {
            originalName = locStr;
        }
        if ((updateFlags & 128) != 0) {
            originalNumber = "";
        }

        // Each party goes out as a name and number pair; only the caller pair carries the
        // extension string.
        callAgentInfoValue().dispatchCallInfo(callManager,
                          direction,
                          new cip.callagent.CallAgentNumber(callerName, callerNumber, callerNumberExt),
                          new cip.callagent.CallAgentNumber(calledName, calledNumber),
                          new cip.callagent.CallAgentNumber(redirectName, redirectNumber),
                          new cip.callagent.CallAgentNumber(originalName, originalNumber),
                          new cip.callagent.CallAgentNumber(lastRedirectNumber, lastRedirectName),  // RDNIS
                          callId,
                          level);

        // From protocol version 11 the call agent gets a second call carrying just the mapped
        // security level.
        if (routeTable().getProtocolVersion() >= 11) {
            callAgentInfoValue().dispatchLineRequest(callManager, level);
        }
    }
}
