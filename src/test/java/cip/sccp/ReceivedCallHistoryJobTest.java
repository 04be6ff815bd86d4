package cip.sccp;

import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.callagent.CallHistoryProperty;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/** J19: an answered call, once ended, joins the received calls list. */
class ReceivedCallHistoryJobTest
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
    void logsAReceivedCall() throws Exception
    {
        CallHistoryProperty received = (CallHistoryProperty) pm().getProperty("device.calls.received");
        int before = received.getCount();
        String name = line(1).getDescription();
        CallAgent agent = CallAgent.getInstance();
        assertTrue(server.ring(server.numberOf(device()), "3002", "Caller"));
        waitFor(() -> line(1).getStatus().getState() == 1, 10000);
        agent.endCallForApp(name, "", CallAction.ANSWER);
        waitFor(() -> server.callState(device()) == 5, 10000);
        agent.endCallForApp(name, "", CallAction.END);
        waitFor(() -> server.callState(device()) == 0, 10000);
        waitFor(() -> received.getCount() == before + 1, 10000);
    }
}
