/*
 * Checks that pushing "ActivateAutomation" to the phone's web server fetches two jars from a TFTP
 * folder and restarts the phone, and that the restarted phone loads the manager class from those
 * jars. The test compiles a small class that counts its instances into one jar and writes a nearly
 * empty client jar. It then picks a free loopback port for the phone's HTTP server and starts the
 * phone. The test pushes a bad URI and then a good one through `push`, waits for a new automation
 * module after the restart, and reads the counter reflectively.
 */
package cip.automationSvc;

import app.PhoneUp;
import app.TftpFolder;
import cip.io.PathResolver;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;
import org.junit.jupiter.api.Test;

import javax.tools.ToolProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * "ActivateAutomation:<dir>:<server jar>:<client jar>" pushed to the phone's /CGI/Execute
 * fetches both jars by TFTP and resets the phone; after the restart, once the phone is
 * registered, the automation manager in the jars is loaded. Bad arguments answer 3.
 */
class AutomationJobTest
{
    /**
     * Port of the phone's HTTP server, set before the phone starts and read by `push` for every
     * request.
     */
    private static int web;

    private static String push(String uri) throws Exception
    {
        // The URI goes into a single ExecuteItem, and the whole XML is form-encoded as the value
        // of the "XML" field, so its quotes, colons and angle brackets reach the phone intact.
        String xml = "<ElroVioPhoneExecute><ExecuteItem URL=\"" + uri + "\"/></ElroVioPhoneExecute>";
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + web + "/CGI/Execute"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("XML=" + URLEncoder.encode(xml, StandardCharsets.UTF_8)))
                .build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    /** A jar holding cip.automation.AutomationManager, which counts the instances made of it. */
    private static void managerJar(Path jar, Path work) throws Exception
    {
        Path source = work.resolve("cip/automation/AutomationManager.java");
        Files.createDirectories(source.getParent());
        Files.write(source, ("package cip.automation; public class AutomationManager {"
                + " public static int instances; public AutomationManager() { instances++; } }").getBytes(StandardCharsets.UTF_8));
        // Zero means javac succeeded; without a -d option it writes the class file next to its
        // source, which is where the next lines read it from.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.toString()));
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile())))
        {
            out.putNextEntry(new JarEntry("cip/automation/AutomationManager.class"));
            out.write(Files.readAllBytes(work.resolve("cip/automation/AutomationManager.class")));
        }
    }

    @Test
    void activationFetchesTheJarsAndTheNextStartLoadsTheManager() throws Exception
    {
        try (TftpFolder tftp = TftpFolder.start())
        {
            Path dir = Files.createDirectory(tftp.folder().resolve("auto"));
            // Read and traverse permission for every user, not just the owner, on the folder and
            // then on each file.
            dir.toFile().setReadable(true, false);
            dir.toFile().setExecutable(true, false);
            managerJar(dir.resolve("Automation.jar"), Files.createTempDirectory("automation"));
            // The client jar has one empty entry; the test only checks that this file is fetched.
            try (JarOutputStream client = new JarOutputStream(new FileOutputStream(dir.resolve("AutomationClient-AC-1.jar").toFile())))
            {
                client.putNextEntry(new JarEntry("client.txt"));
            }
            for (File f : dir.toFile().listFiles())
                f.setReadable(true, false);

            // Port 0 makes the system choose a free port; the socket closes right away, leaving
            // that number for the phone.
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
            {
                web = probe.getLocalPort();
            }
            // Both properties are set before `startPhone` so the phone starts on this port with a
            // new, empty data folder.
            System.setProperty("cip.http.port", String.valueOf(web));
            System.setProperty("cip.data.dir", Files.createTempDirectory("phone-data").toString());
            tftp.startPhone();
            assertTrue(PhoneUp.waitFor(() -> SystemManager.getSystemState() != 0));
            PhoneUp.ready();
            // Kept so the restart can be told apart from the first start by a different module
            // instance.
            Object firstStart = SystemManager.getModule("automation");

            // A directory with no jar names is answered with Status 3.
            assertTrue(push("ActivateAutomation:auto").contains("Status=\"3\""), "no file names");
            String answer = push("ActivateAutomation:auto:Automation.jar:AutomationClient-AC-1.jar");
            assertTrue(answer.contains("Status=\"0\""), answer);

            // both jars fetched into the data folder, then the phone restarts
            assertTrue(PhoneUp.waitFor(() -> new File(PathResolver.resolve("AutomationClient-AC-1.jar")).exists()));
            assertTrue(new File(PathResolver.resolve("Automation.jar")).exists());
            // The restart is seen as a new automation module together with system state 3.
            assertTrue(PhoneUp.waitFor(() -> SystemManager.getModule("automation") != null
                    && SystemManager.getModule("automation") != firstStart && SystemManager.getSystemState() == 3), "restarted");

            // registered with the call server: the call control sets the flag the service waits for
            ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).setValue(true);
            AutomationService service = (AutomationService) SystemManager.getModule("automation");
            assertTrue(PhoneUp.waitFor(() -> service.jarClassLoader != null));
            // `instances` is static, so `getInt(null)` reads it; a value of 1 means the
            // constructor ran exactly once through the service's loader.
            Class manager = service.jarClassLoader.loadClass("cip.automation.AutomationManager");
            assertTrue(PhoneUp.waitFor(() -> {
                try
                {
                    return manager.getField("instances").getInt(null) == 1;
                }
                catch (ReflectiveOperationException e)
                {
                    return false;
                }
            }), "the automation manager made");
            // After loading, the server jar is also found under the cache folder.
            assertTrue(new File(PathResolver.resolve(PathResolver.cacheDir + "Automation.jar")).exists());
        }
    }
}
