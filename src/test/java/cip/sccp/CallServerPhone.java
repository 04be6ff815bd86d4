package cip.sccp;

import app.TftpFolder;
import callserver.CallServer;
import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.callagent.CallSession;
import cip.callagent.CallState;
import cip.callagent.LineProperty;
import cip.callagent.StateHolder;
import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;
import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The phone of a call-control test, started as a user does: its configuration file comes from
 * tftpd-hpa (examples/tftp/SEPsimulator.cnf.xml under this host's name, naming the call server
 * stand-in's free port), and it registers with the stand-in. One phone per test class (JVM):
 * a test class with {@code @ExtendWith(CallServerPhone.class)} has it started before its tests and
 * stopped after them.
 */
public final class CallServerPhone implements BeforeAllCallback, AfterAllCallback
{
    public static CallServer server;
    static TftpFolder tftp;
    /** Elements a test adds to the configuration file (e.g. a vendorConfig). */
    static String extraConfig = "";

    private CallServerPhone()
    {
    }

    @Override
    public void beforeAll(ExtensionContext context) throws Exception
    {
        start();
    }

    @Override
    public void afterAll(ExtensionContext context)
    {
        stop();
    }

    static void start() throws Exception
    {
        start(null);
    }

    /** With a second call server, the configuration names it as the next (priority 1). */
    static void start(CallServer second) throws Exception
    {
        System.setProperty("cip.data.dir", Files.createTempDirectory("phone-data").toString());
        // the phone's web server on a free port
        System.setProperty("cip.http.port", "0");
        server = new CallServer(0);
        // keepalives every 2 s, so a test sees them flow
        server.setKeepAlive(2);
        tftp = TftpFolder.start();
        String member = "<member priority=\"0\">" + between(TftpFolder.example("SEPsimulator.cnf.xml"),
                "<member priority=\"0\">", "</member>") + "</member>";
        String config = TftpFolder.example("SEPsimulator.cnf.xml").replace(member,
                member.replace("2000", String.valueOf(server.getPort()))
                + (second == null ? "" : member.replace("\"0\"", "\"1\"").replace("2000", String.valueOf(second.getPort())))).replace("</device>", extraConfig + "</device>");
        tftp.write(TftpFolder.configFileName(), config);
        tftp.startPhone();
        waitFor(() -> flag("device.settings.fullyregistered"), 60000);
        // the lines of the server's button template
        waitFor(() -> pm().propertyExists("device.callagent.lines.1"), 30000);
    }

    static void stop()
    {
        if (server != null)
            server.close();
        if (tftp != null)
            tftp.close();
    }

    private static String between(String text, String from, String to)
    {
        int start = text.indexOf(from) + from.length();
        return text.substring(start, text.indexOf(to, start));
    }

    /** The device name the phone registered with. */
    public static String device()
    {
        return server.describe().split(" ")[0];
    }

    /** The directory number of the phone's line 2 (the server numbers it on from line 1's). */
    static String line2Number()
    {
        return String.valueOf(Integer.parseInt(server.numberOf(device())) + 1);
    }

    static LineProperty line(int n)
    {
        return (LineProperty) pm().getProperty("device.callagent.lines." + n);
    }

    /** The first call of the phone in this state (line 1's calls come first), or null. */
    static CallSession call(CallState state)
    {
        for (StateHolder h : CallAgent.getInstance().getCallAppearances())
            if (h.getState() == state)
                return (CallSession) h;
        return null;
    }

    /**
     * The server offers a call from the number on line 1; once the phone has it ringing it is
     * answered, and this returns when the phone holds it connected.
     */
    static void ringAndAnswer(String caller) throws InterruptedException
    {
        assertTrue(server.ring(server.numberOf(device()), caller, "Caller"));
        // line 1 shows the call alerting (its lamp may come before the call's state), and the phone
        // rings (with the ring list empty, the default ring)
        waitFor(() -> line(1).getStatus().getState() == 1 && call(CallState.ringIn) != null
                && flag("device.mediamanager.ringeractive"), 30000);
        CallAgent.getInstance().endCallForApp(line(1).getDescription(), "", CallAction.ANSWER);
        waitFor(() -> call(CallState.connected) != null, 30000);
    }

    /**
     * Waits for line 1 made anew from the server's line stat once the phone registered again (a
     * call the server offers before it is not the phone's): the registration counted and the flag
     * read may still be the old connection's.
     */
    static void waitForLineAnew(Object line) throws InterruptedException
    {
        waitFor(() -> pm().propertyExists("device.callagent.lines.1") && pm().getProperty("device.callagent.lines.1") != line, 30000);
    }

    /** The labels of the soft keys on the bar. */
    public static java.util.List<String> softKeys()
    {
        return java.util.Arrays.asList(((app.FireboxApplicationManager) SystemManager.getModule("appmanager")).getSoftKeyLabels());
    }

    static PropertyManagerServices pm()
    {
        return SystemManager.getPropertyManager();
    }

    static boolean flag(String name)
    {
        return pm().propertyExists(name) && ((BooleanProperty) pm().getProperty(name)).getValue();
    }

    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (!holds(condition)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    /**
     * The condition, read on the test's thread while the phone's threads change what it reads (a
     * call's presenter taken out of the call UI's table as it is enumerated reads null): a read
     * caught in the middle of a change does not hold yet, and is made again.
     */
    private static boolean holds(BooleanSupplier condition)
    {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException midChange) {
            return false;
        }
    }
}
