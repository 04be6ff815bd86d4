/*
 * Places a call through the call agent, ends it once the server has recorded the dialled number,
 * and waits for the placed-calls history to grow by one. The count is read before the call, so
 * entries already in the history do not affect the check.
 */
package cip.sccp;

import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.callagent.CallHistoryProperty;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static cip.sccp.CallServerPhone.*;

/** A placed call, once ended, joins the placed calls list. */
@ExtendWith(CallServerPhone.class)
class CallHistoryJobTest
{
    @Test
    void logsAPlacedCall() throws Exception
    {
        CallHistoryProperty placed = (CallHistoryProperty) pm().getProperty("device.calls.placed");
        int before = placed.getCount();
        CallAgent agent = CallAgent.getInstance();
        agent.placeCall("2001");
        waitFor(() -> server.dialled(device()).contains("2001"), 30000);
        waitFor(() -> agent.countActiveCallAppearances() > 0, 30000);
        agent.endCallForApp(line(1).getDescription(), "", CallAction.END);
        waitFor(() -> server.callState(device()) == 0, 30000);
        // The entry may land after the server already shows the line idle, hence this separate
        // wait.
        waitFor(() -> placed.getCount() == before + 1, 30000);
    }
}
