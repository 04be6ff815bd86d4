package cip.sccp;

import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/** J17: a call the server offers rings line 1 and is answered, held, resumed and ended. */
@ExtendWith(CallServerPhone.class)
class IncomingCallJobTest
{
    @Test
    void answersHoldsResumesAndEndsACall() throws Exception
    {
        String name = line(1).getDescription();
        CallAgent agent = CallAgent.getInstance();
        ringAndAnswer("3001");
        agent.endCallForApp(name, "", CallAction.HOLD);
        waitFor(() -> server.callState(device()) == 8, 30000);
        agent.endCallForApp(name, "", CallAction.RESUME);
        waitFor(() -> server.callState(device()) == 5, 30000);
        agent.endCallForApp(name, "", CallAction.END);
        waitFor(() -> server.callState(device()) == 0, 30000);
    }
}
