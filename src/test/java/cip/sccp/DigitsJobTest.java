package cip.sccp;

import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/** J18: digits sent in a connected call reach the server as key presses, one per digit. */
class DigitsJobTest
{
    @BeforeAll
    static void up() throws Exception
    {
        start();
    }

    @AfterAll
    static void down()
    {
        stop();
    }

    @Test
    void sendsDigitsInACall() throws Exception
    {
        String name = line(1).getDescription();
        CallAgent agent = CallAgent.getInstance();
        assertTrue(server.ring(server.numberOf(device()), "3003", "Caller"));
        waitFor(() -> line(1).getStatus().getState() == 1, 10000);
        agent.endCallForApp(name, "", CallAction.ANSWER);
        waitFor(() -> server.callState(device()) == 5, 10000);
        waitFor(() -> agent.countActiveCallAppearances() == 1, 10000);
        // the call agent takes the call as connected a moment after the server does: a digit is
        // sent until one goes out
        int first = server.countReceived(0x03);
        waitFor(() -> {
            agent.sendExternalDigits("5", "", 1, "test", null);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return false;
            }
            return server.countReceived(0x03) > first;
        }, 10000);
        int keys = server.countReceived(0x03);
        agent.sendExternalDigits("55", "", 1, "test", null);
        waitFor(() -> server.countReceived(0x03) == keys + 2, 10000);
        // the digits are not taken as a new number: the call stays connected
        assertEquals(5, server.callState(device()));
    }
}
