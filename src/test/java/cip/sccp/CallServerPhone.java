package cip.sccp;

import app.TftpFolder;
import callserver.CallServer;
import cip.callagent.LineProperty;
import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The phone of a call-control test, started as a user does: its configuration file comes from
 * tftpd-hpa (examples/tftp/SEPsimulator.cnf.xml under this host's name, naming the call server
 * stand-in's free port), and it registers with the stand-in. One phone per test class (JVM).
 */
final class CallServerPhone
{
    static CallServer server;
    static TftpFolder tftp;
    /** Elements a test adds to the configuration file (e.g. a vendorConfig). */
    static String extraConfig = "";

    private CallServerPhone()
    {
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
        waitFor(() -> pm().propertyExists("device.callagent.lines.1"), 10000);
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
    static String device()
    {
        return server.describe().split(" ")[0];
    }

    static LineProperty line(int n)
    {
        return (LineProperty) pm().getProperty("device.callagent.lines." + n);
    }

    static PropertyManagerServices pm()
    {
        return SystemManager.getPropertyManager();
    }

    static boolean flag(String name)
    {
        return pm().propertyExists(name) && ((BooleanProperty) pm().getProperty(name)).getValue();
    }

    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }
}
