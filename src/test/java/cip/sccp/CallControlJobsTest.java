package cip.sccp;

import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * J15, J16: the phone fetches its configuration file through TFTP and registers with the call
 * server stand-in it names, keepalives flow; a call placed on line 1 reaches the server and is ended.
 */
@ExtendWith(CallServerPhone.class)
class CallControlJobsTest
{
    /** J15: Register answered by RegisterAck, then the template and the lines it names asked for. */
    @Test
    void registersAndAsksForItsButtons() throws Exception
    {
        assertTrue(server.isRegistered(device()), server.describe());
        assertTrue(flag("device.settings.fullyregistered"));
        assertTrue(server.countReceived(0x01) >= 1, "Register");
        assertTrue(server.countReceived(0x0E) >= 1, "ButtonTemplateReq");
        // the stand-in's template has lines 1 and 2 and speed dial 1
        waitFor(() -> server.countReceived(0x0B) >= 2, 30000);
        waitFor(() -> server.countReceived(0x09) >= 2, 30000);
        waitFor(() -> server.countReceived(0x0A) >= 1, 30000);
        waitFor(() -> pm().propertyExists("device.callagent.lines.2"), 30000);
        // keepalives at the interval RegisterAck gave (2 s), each answered
        int keepAlives = server.countReceived(0x00);
        waitFor(() -> server.countReceived(0x00) >= keepAlives + 2, 30000);
        assertTrue(server.isRegistered(device()));
    }

    /** J16: a number dialled on line 1 reaches the server, the call progresses and is ended. */
    @Test
    void placesAndEndsACall() throws Exception
    {
        CallAgent agent = CallAgent.getInstance();
        agent.placeCall("2000");
        waitFor(() -> server.dialled(device()).contains("2000"), 30000);
        // nobody has the number: it rings out
        waitFor(() -> server.callState(device()) == 3, 30000);
        waitFor(() -> agent.countActiveCallAppearances() > 0, 30000);
        agent.endCallForApp(line(1).getDescription(), "", CallAction.END);
        waitFor(() -> server.callState(device()) == 0, 30000);
    }
}
