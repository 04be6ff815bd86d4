package cip.sccp;

import cip.callagent.CallAgent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/** Digits sent in a connected call reach the server as key presses, one per digit. */
@ExtendWith(CallServerPhone.class)
class DigitsJobTest
{
    @Test
    void sendsDigitsInACall() throws Exception
    {
        CallAgent agent = CallAgent.getInstance();
        ringAndAnswer("3003");
        int keys = server.countReceived(0x03);
        agent.sendExternalDigits("555", "", 1, "test", null);
        waitFor(() -> server.countReceived(0x03) == keys + 3, 30000);
        // the digits are not taken as a new number: the call stays connected
        assertEquals(5, server.callState(device()));
    }
}
