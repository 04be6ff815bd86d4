package cip.sccp;

import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.callagent.CallState;
import cip.g3.userio.NativeKeypad;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The phone fetches its configuration file through TFTP and registers with the call
 * server stand-in it names, keepalives flow; a call placed on line 1 reaches the server and is ended.
 * Going on hook ends the call answered on the handset, not one ringing in since.
 */
@ExtendWith(CallServerPhone.class)
class CallControlJobsTest
{
    /** Register answered by RegisterAck, then the template and the lines it names asked for. */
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

    /** A number dialled on line 1 reaches the server, the call progresses and is ended. */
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

    /** A call answered on the handset, going on hook ends it (OnHook names no call); a call ringing in on line 2 since rings on. */
    @Test
    void onHookEndsTheHandsetCallNotTheOneRingingIn() throws Exception
    {
        String line2 = line2Number();
        assertTrue(server.ring(server.numberOf(device()), "5551001", "Ann"));
        waitFor(() -> call(CallState.ringIn) != null, 30000);
        NativeKeypad.press("offhook");
        waitFor(() -> server.callState(device()) == 5 && call(CallState.connected) != null, 30000);
        assertTrue(server.ring(line2, "5552002", "Bob"));
        waitFor(() -> server.describe().contains(":2:4") && call(CallState.ringIn) != null, 30000);
        NativeKeypad.press("onhook");
        waitFor(() -> !server.describe().contains(":1:5") || !server.describe().contains(":2:4"), 30000);
        assertTrue(!server.describe().contains(":1:5") && server.describe().contains(":2:4"), server.describe());
        assertTrue(server.hangUp(line2));
        waitFor(() -> server.callState(device()) == 0 && CallAgent.getInstance().getCallAppearances().length == 0
                && !flag("device.mediamanager.ringeractive"), 30000);
    }

    /**
     * The configuration names a downloaded user locale (x on key 7), then the built-in one
     * again: at the restart the built-in key list is applied, the phone registers, Dial:100x dials 1009.
     */
    @Test
    void builtInLocaleNamedAgainAfterADownloadedOne() throws Exception
    {
        String name = app.TftpFolder.configFileName();
        String config = new String(java.nio.file.Files.readAllBytes(tftp.folder().resolve(name)));
        java.io.File dir = tftp.folder().resolve("English_United_States").toFile();
        dir.mkdir();
        dir.setExecutable(true, false);
        try (java.util.jar.JarOutputStream jar = new java.util.jar.JarOutputStream(new java.io.FileOutputStream(new java.io.File(dir, "g3-locale.jar")))) {
            jar.putNextEntry(new java.util.zip.ZipEntry("resources/xml/gen-kate.utf8.xml"));
            jar.write("<selectLists><selectList type=\"Alpha\" count=\"10\"><list i=\"7\" l=\"pqrsx\"/></selectList></selectLists>".getBytes());
            jar.putNextEntry(new java.util.zip.ZipEntry("resources/xml/gen-skin.utf8.xml"));
            jar.write("<skin><font index=\"0\" size=\"14\" style=\"0\" columns=\"20\" rows=\"5\"/></skin>".getBytes());
        }
        new java.io.File(dir, "g3-locale.jar").setReadable(true, false);
        // the user locale comes first in the example: English_United_States 2.0, fetched
        tftp.write(name, config.replaceFirst("Built-In", "2.0"));
        ((cip.cfg.ConfigService) cip.sys.SystemManager.getRegisteredInterface(cip.cfg.ConfigService.class)
                .getInterface(cip.cfg.ConfigService.class)).stopSession();
        cip.l10n.LocaleProperty user = (cip.l10n.LocaleProperty) pm().getProperty("device.settings.config.localization.userlocale");
        waitFor(() -> "2.0".equals(pm().getProperty("device.settings.config.localization.userlocale.version").toString()) && user.isUsable(), 30000);

        tftp.write(name, config);
        cip.sys.SystemModule before = cip.sys.SystemManager.getModule("propertymgr");
        assertTrue(server.reset(device(), 1));
        waitFor(() -> cip.sys.SystemManager.getModule("propertymgr") != before, 30000);
        waitFor(() -> server.isRegistered(device()) && flag("device.settings.fullyregistered"), 60000);
        assertTrue(device.http.PhoneStart.push("Dial:100x").contains("Data=\"Success\""));
        waitFor(() -> server.dialled(device()).contains("1009"), 30000);
        CallAgent.getInstance().endCallForApp(line(1).getDescription(), "", CallAction.END);
        waitFor(() -> server.callState(device()) == 0, 30000);
    }
}
