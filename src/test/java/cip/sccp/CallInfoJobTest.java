package cip.sccp;

import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.callagent.CallHistoryProperty;
import cip.sys.SystemManager;
import device.http.PhoneStart;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * J19: /CGI/Java/CallInfo1 answers with the XML of line 1's call (its state and caller, from the
 * server's CallState and CallInfo); a caller who gives up leaves a missed call.
 */
class CallInfoJobTest
{
    @BeforeAll
    static void up() throws Exception
    {
        // web access on in the configuration file
        extraConfig = "<vendorConfig><webAccess>0</webAccess></vendorConfig>";
        start();
    }

    @AfterAll
    static void down()
    {
        stop();
    }

    static HttpResponse<String> get(String path) throws Exception
    {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(PhoneStart.web() + path)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void answersWithTheCallAndLogsAMissedCall() throws Exception
    {
        CallAgent agent = CallAgent.getInstance();
        String dn = server.numberOf(device());
        assertTrue(server.ring(dn, "3004", "Caller"));
        waitFor(() -> line(1).getStatus().getState() == 1, 10000);
        // answered, the call UI has the focus whose status the page carries
        agent.endCallForApp(line(1).getDescription(), "", CallAction.ANSWER);
        waitFor(() -> server.callState(device()) == 5, 10000);
        waitFor(() -> agent.countActiveCallAppearances() == 1, 10000);
        waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() != null, 10000);
        HttpResponse<String> answer = get("/CGI/Java/CallInfo1");
        assertEquals(200, answer.statusCode(), answer.body());
        assertTrue(answer.body().contains("<CallState>CONNECTED</CallState><CallType>INBOUND</CallType>"
                + "<CallingPartyName>Caller</CallingPartyName><CallingPartyDirNum>3004</CallingPartyDirNum>"), answer.body());
        agent.endCallForApp(line(1).getDescription(), "", CallAction.END);
        waitFor(() -> server.callState(device()) == 0, 10000);

        // a caller who gives up before the call is answered: a missed call
        CallHistoryProperty missed = (CallHistoryProperty) pm().getProperty("device.calls.missed");
        int before = missed.getCount();
        assertTrue(server.ring(dn, "3005", "Caller"));
        waitFor(() -> line(1).getStatus().getState() == 1, 10000);
        assertTrue(server.hangUp(dn));
        waitFor(() -> missed.getCount() == before + 1, 10000);
    }
}
