package cip.sccp;

import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.callagent.CallHistoryProperty;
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
 * /CGI/Java/CallInfo1 answers with the XML of line 1's call (its state and caller, from the
 * server's CallState and CallInfo), ringing and connected, as one XML document under
 * ElroVioPhoneCallLineInfo (after the call too, and whatever the caller's name holds); a caller who
 * gives up leaves a missed call.
 */
class CallInfoJobTest
{
    @BeforeAll
    static void up() throws Exception
    {
        // web access is on in the example configuration file
        start();
    }

    @AfterAll
    static void down()
    {
        stop();
    }

    static HttpResponse<String> get(String path)
    {
        try {
            return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(PhoneStart.web() + path)).build(),
                    HttpResponse.BodyHandlers.ofString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The name of the page's root element; the parser throws if the page is not one XML document. */
    static String root(String page) throws Exception
    {
        return parse(page).getDocumentElement().getTagName();
    }

    static org.w3c.dom.Document parse(String page) throws Exception
    {
        return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new org.xml.sax.InputSource(new java.io.StringReader(page)));
    }

    @Test
    void answersWithTheCallAndLogsAMissedCall() throws Exception
    {
        CallAgent agent = CallAgent.getInstance();
        String dn = server.numberOf(device());
        assertTrue(server.ring(dn, "3004", "Caller"));
        waitFor(() -> line(1).getStatus().getState() == 1, 30000);
        // ringing (the lamp blinks before the call's state comes): the page answers with the ringing
        // call, the call UI holding the focus since the start
        waitFor(() -> get("/CGI/Java/CallInfo1").body().contains("<CallState>RINGIN</CallState><CallType>INBOUND</CallType>"), 30000);
        // answered: off hook, then connected
        agent.endCallForApp(line(1).getDescription(), "", CallAction.ANSWER);
        waitFor(() -> get("/CGI/Java/CallInfo1").body().contains("<CallState>CONNECTED</CallState><CallType>INBOUND</CallType>"
                + "<CallingPartyName>Caller</CallingPartyName><CallingPartyDirNum>3004</CallingPartyDirNum>"), 30000);
        assertEquals("ElroVioPhoneCallLineInfo", root(get("/CGI/Java/CallInfo1").body()));
        agent.endCallForApp(line(1).getDescription(), "", CallAction.END);
        waitFor(() -> server.callState(device()) == 0, 30000);
        assertEquals("ElroVioPhoneCallLineInfo", root(get("/CGI/Java/CallInfo1").body()));

        // a caller who gives up before the call is answered: a missed call
        CallHistoryProperty missed = (CallHistoryProperty) pm().getProperty("device.calls.missed");
        int before = missed.getCount();
        assertTrue(server.ring(dn, "3005", "Caller"));
        waitFor(() -> line(1).getStatus().getState() == 1, 30000);
        assertTrue(server.hangUp(dn));
        waitFor(() -> missed.getCount() == before + 1, 30000);
        // the prompt line tells of it: "1 Missed Call"
        app.PromptListener prompt = (app.PromptListener) cip.sys.SystemManager
                .getRegisteredInterface(app.PromptListener.class).getInterface(app.PromptListener.class);
        waitFor(() -> java.util.Arrays.stream(prompt.getNotifications())
                .anyMatch(n -> n != null && n.getName().matches("\\d+ Missed Calls?")), 30000);
    }

    @Test
    void aCallersNameAndNumberWithAmpersandAndAngleBracketReadBackFromThePage() throws Exception
    {
        CallAgent agent = CallAgent.getInstance();
        assertTrue(server.ring(server.numberOf(device()), "30&1<2>", "Tom&Jerry<x>"));
        waitFor(() -> get("/CGI/Java/CallInfo1").body().contains("<CallState>RINGIN</CallState>"), 30000);
        agent.endCallForApp(line(1).getDescription(), "", CallAction.ANSWER);
        waitFor(() -> get("/CGI/Java/CallInfo1").body().contains("<CallState>CONNECTED</CallState>"), 30000);
        // the page is one XML document, whatever the name holds
        org.w3c.dom.Document page = parse(get("/CGI/Java/CallInfo1").body());
        assertEquals("Tom&Jerry<x>", page.getElementsByTagName("CallingPartyName").item(0).getTextContent());
        assertEquals("30&1<2>", page.getElementsByTagName("CallingPartyDirNum").item(0).getTextContent());
        agent.endCallForApp(line(1).getDescription(), "", CallAction.END);
        waitFor(() -> server.callState(device()) == 0, 30000);
    }
}
