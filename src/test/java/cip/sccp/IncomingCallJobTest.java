package cip.sccp;

import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/** J17: a call the server offers rings line 1 and is answered, held, resumed and ended. */
class IncomingCallJobTest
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
    void answersHoldsResumesAndEndsACall() throws Exception
    {
        String name = line(1).getDescription();
        CallAgent agent = CallAgent.getInstance();
        assertTrue(server.ring(server.numberOf(device()), "3001", "Caller"));
        // line 1 shows the call alerting
        waitFor(() -> line(1).getStatus().getState() == 1, 10000);
        agent.endCallForApp(name, "", CallAction.ANSWER);
        waitFor(() -> server.callState(device()) == 5, 10000);
        waitFor(() -> agent.countActiveCallAppearances() == 1, 10000);
        agent.endCallForApp(name, "", CallAction.HOLD);
        waitFor(() -> server.callState(device()) == 8, 10000);
        agent.endCallForApp(name, "", CallAction.RESUME);
        waitFor(() -> server.callState(device()) == 5, 10000);
        agent.endCallForApp(name, "", CallAction.END);
        waitFor(() -> server.callState(device()) == 0, 10000);
    }
}
