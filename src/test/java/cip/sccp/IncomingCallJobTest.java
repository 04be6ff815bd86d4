package cip.sccp;

import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.mmgr.IMediaManager;
import cip.mmgr.Pegs;
import cip.sys.SystemManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A call the server offers rings line 1 and is answered, held, resumed and ended. While
 * it is connected the media device holds its RTP channels: the receiving one on the local port the
 * phone acknowledged, the transmitting one to the address and port the server then gave (the
 * stand-in server loops a caller it does not know back to the phone); they close on hold and end.
 */
@ExtendWith(CallServerPhone.class)
class IncomingCallJobTest
{
    @Test
    void answersHoldsResumesAndEndsACall() throws Exception
    {
        String name = line(1).getDescription();
        CallAgent agent = CallAgent.getInstance();
        IMediaManager media = (IMediaManager) SystemManager.getRegisteredInterface(IMediaManager.class)
                .getInterface(IMediaManager.class);
        // The call rang (ringAndAnswer waits for the ringer) until it was answered
        int acks = server.countReceived(0x154);
        ringAndAnswer("3001");
        waitFor(() -> !flag("device.mediamanager.ringeractive"), 30000);
        waitFor(() -> channels(media) == 2 && server.countReceived(0x154) == acks + 1, 30000);
        int[] pegs = media.getPegs(media.getEgressIndex());
        assertTrue(pegs[Pegs.LOCAL_PORT] > 0);
        assertEquals(pegs[Pegs.LOCAL_PORT], pegs[Pegs.REMOTE_PORT]);
        // the streaming statistics page tells the stream is active
        String stats = java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(
                device.http.PhoneStart.web() + "/CGI/Java/Serviceability?adapterX=device.statistics.streaming.0")).build(),
                java.net.http.HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(stats.contains("<StreamStatus>Active</StreamStatus>"), stats);
        agent.endCallForApp(name, "", CallAction.HOLD);
        waitFor(() -> server.callState(device()) == 8 && channels(media) == 0, 30000);
        agent.endCallForApp(name, "", CallAction.RESUME);
        waitFor(() -> server.callState(device()) == 5 && channels(media) == 2, 30000);
        agent.endCallForApp(name, "", CallAction.END);
        waitFor(() -> server.callState(device()) == 0 && channels(media) == 0, 30000);
    }

    /**
     * A call rung in while the idle page is shown closes the page; the call screens
     * take the focus back with the ringing call's keys.
     */
    @Test
    void ringingCallTakesTheFocusFromTheIdlePage() throws Exception
    {
        cip.service.Services services = (cip.service.Services) SystemManager.getModule("services");
        try (app.WebPages web = app.WebPages.start()
                .folder(java.nio.file.Paths.get(System.getProperty("basedir", "."), "examples", "services")))
        {
            ((cip.props.StringProperty) pm().getProperty("device.settings.config.idleurl")).setValue(web.url("/idle.xml"));
            ((cip.props.IntegerProperty) pm().getProperty("device.settings.config.idletimer")).setValue(1);
            waitFor(() -> web.fetches("/idle.xml") > 0 && services.isInFocus(), 30000);
            assertTrue(server.ring(server.numberOf(device()), "3002", "Bob"));
            waitFor(() -> !services.isActive() && softKeys().contains("Answer")
                    && SystemManager.getApplicationManager().getFocusApplication() instanceof cip.callui.CallUi, 30000);
        } finally
        {
            ((cip.props.IntegerProperty) pm().getProperty("device.settings.config.idletimer")).setValue(0);
            server.hangUp(server.numberOf(device()));
        }
        waitFor(() -> server.callState(device()) == 0, 30000);
    }

    /**
     * A call on the first line (the server's line instance 1) rings the ring the line
     * rings' first place names, as a pushed or chosen ring tone leaves it: here the second tone.
     */
    @Test
    void firstLineRingsItsChosenRing() throws Exception
    {
        cip.setg.RingListProperty rings = (cip.setg.RingListProperty) pm().getProperty("device.settings.rings.info");
        cip.setg.LineRingProperty lines = (cip.setg.LineRingProperty) pm().getProperty("device.settings.rings.lines");
        IMediaManager media = (IMediaManager) SystemManager.getRegisteredInterface(IMediaManager.class)
                .getInterface(IMediaManager.class);
        for (int i = 0; i < 2; i++)
            java.nio.file.Files.write(java.nio.file.Paths.get(cip.io.PathResolver.resolve("ring" + i + ".raw")), new byte[800]);
        rings.fromString("<ElroVioPhoneRingList><Ring><Name>one</Name><Tone>ring0.raw</Tone></Ring>"
                + "<Ring><Name>two</Name><Tone>ring1.raw</Tone></Ring></ElroVioPhoneRingList>");
        int before = lines.getRingValue(0);
        lines.setRingValue(0, 1);
        try
        {
            assertTrue(server.ring(server.numberOf(device()), "3003", "Carol"));
            waitFor(() -> media.getRingerRequest() != null && media.getRingerRequest().toneName.endsWith("ring1.raw"), 30000);
        } finally
        {
            server.hangUp(server.numberOf(device()));
            rings.fromString("<ElroVioPhoneRingList></ElroVioPhoneRingList>");
            lines.setRingValue(0, before);
        }
        waitFor(() -> server.callState(device()) == 0, 30000);
    }

    /**
     * Calls ringing on both lines (line 2's first), line 1's answered by its key and
     * line 2's ended by its caller: the ringer stops once both are gone.
     */
    @Test
    void ringerStopsOnceBothRingingCallsAreGone() throws Exception
    {
        String line2 = line2Number();
        assertTrue(server.ring(line2, "5552002", "Bob"));
        assertTrue(server.ring(server.numberOf(device()), "5551001", "Ann"));
        waitFor(() -> line(1).getStatus().getState() == 1 && line(2).getStatus().getState() == 1
                && flag("device.mediamanager.ringeractive"), 30000);
        cip.g3.userio.NativeKeypad.press("line1");
        waitFor(() -> call(cip.callagent.CallState.connected) != null, 30000);
        server.hangUp(line2);
        call(cip.callagent.CallState.connected).featureInvoked(cip.callagent.SoftKeyEvent.END, 0);
        waitFor(() -> server.callState(device()) == 0 && !flag("device.mediamanager.ringeractive"), 30000);
    }

    /**
     * Two calls ringing on line 1, one's caller gives up, then (another rung in) one is
     * answered: the ringer rings on for the call still ringing on the line, and stops once none does.
     */
    @Test
    void ringerRingsOnForTheCallStillRingingOnItsLine() throws Exception
    {
        String dn = server.numberOf(device());
        try
        {
            assertTrue(server.ring(dn, "5551001", "Ann"));
            assertTrue(server.ring(dn, "5553003", "Cy"));
            waitFor(() -> ringingIn() == 2 && flag("device.mediamanager.ringeractive"), 30000);
            server.hangUp(dn);
            waitFor(() -> ringingIn() == 1, 30000);
            assertTrue(flag("device.mediamanager.ringeractive"));
            assertTrue(server.ring(dn, "5554004", "Dee"));
            waitFor(() -> ringingIn() == 2, 30000);
            cip.g3.userio.NativeKeypad.press("line1");
            waitFor(() -> call(cip.callagent.CallState.connected) != null, 30000);
            assertTrue(flag("device.mediamanager.ringeractive"));
        } finally
        {
            while (server.hangUp(dn))
                ;
            if (call(cip.callagent.CallState.connected) != null)
                call(cip.callagent.CallState.connected).featureInvoked(cip.callagent.SoftKeyEvent.END, 0);
        }
        waitFor(() -> server.callState(device()) == 0 && !flag("device.mediamanager.ringeractive"), 30000);
    }

    /** The calls ringing in on the phone. */
    static int ringingIn()
    {
        int n = 0;
        for (cip.callagent.StateHolder h : CallAgent.getInstance().getCallAppearances())
            if (h.getState() == cip.callagent.CallState.ringIn)
                n++;
        return n;
    }

    /** The receiving and transmitting RTP channels the media device holds. */
    static int channels(IMediaManager media)
    {
        try
        {
            return media.getEgressChannelCount(2) + media.getIngressChannelCount(2);
        } catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "Play:" pushed to /CGI/Execute fetches the ring file from the TFTP server, plays it
     * once and answers Success when it has played; a file the server lacks answers its TFTP error.
     */
    @Test
    void playPushPlaysARingFile() throws Exception
    {
        java.nio.file.Path ring = tftp.folder().resolve("myring.raw");
        java.nio.file.Files.write(ring, new byte[2000]);
        ring.toFile().setReadable(true, false);
        assertTrue(device.http.PhoneStart.push("Play:myring.raw").contains("URL=\"Play:myring.raw\" Data=\"Success\" Status=\"0\""));
        assertTrue(device.http.PhoneStart.push("Play:nosuch.raw").contains("URL=\"Play:nosuch.raw\" Data=\"TFTP Error\" Status=\"3\""));
    }
}
