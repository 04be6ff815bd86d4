package cip.sccp;

import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.callagent.CallHistoryProperty;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/** An answered call, once ended, joins the received calls list. */
@ExtendWith(CallServerPhone.class)
class ReceivedCallHistoryJobTest
{
    @Test
    void logsAReceivedCall() throws Exception
    {
        CallHistoryProperty received = (CallHistoryProperty) pm().getProperty("device.calls.received");
        // Counted before the call, so the later check compares against this call's entry alone.
        int before = received.getCount();
        String name = line(1).getDescription();
        CallAgent agent = CallAgent.getInstance();
        ringAndAnswer("3002");
        agent.endCallForApp(name, "", CallAction.END);
        waitFor(() -> server.callState(device()) == 0, 30000);
        waitFor(() -> received.getCount() == before + 1, 30000);
    }
}
