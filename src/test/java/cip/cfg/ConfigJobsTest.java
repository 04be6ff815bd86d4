package cip.cfg;

import app.PhoneUp;
import app.TftpFolder;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.nio.file.Files;
import java.net.ServerSocket;

import static org.junit.jupiter.api.Assertions.*;

/**
 * At start the phone fetches its configuration by TFTP from the server its TFTP address
 * names (tftpd-hpa serving a folder of this test), falling back to XMLDefault.cnf.xml while
 * the server has no file of its own name, and applies it (the call server it names); a file of
 * its own name fetched at the next configuration session replaces the settings (the example keeps
 * web access on); a malformed one is
 * reported and not applied.
 */
class ConfigJobsTest
{
    private static String setting(String name)
    {
        return SystemManager.getPropertyManager().getProperty(name).toString();
    }

    @Test
    void configurationFetchedByTftpAndApplied() throws Exception
    {
        try (TftpFolder tftp = TftpFolder.start();
             ServerSocket callServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
        {
            int port = callServer.getLocalPort();
            tftp.write("XMLDefault.cnf.xml", TftpFolder.example("XMLDefault.cnf.xml").replace(">2000<", ">" + port + "<"));
            // a data folder of its own: no network state other tests' phones left behind
            System.setProperty("cip.data.dir", Files.createTempDirectory("phone-data").toString());
            tftp.startPhone();
            // started: PhoneUp must not call the start a second time while the state is still 0
            assertTrue(PhoneUp.waitFor(() -> SystemManager.getSystemState() != 0));
            PhoneUp.ready();
            // this machine's loopback is up, so the phone has its network link
            StatusProperty status = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
            assertFalse(java.util.Arrays.asList(status.getMessages()).contains(cip.l10n.LocalizedStrings.getString(789)));

            String callManager = "device.settings.config.callmanager.callmanager1";
            // the port is committed before the address
            assertTrue(PhoneUp.waitFor(() -> ((IntegerProperty) SystemManager.getPropertyManager()
                    .getProperty(callManager + ".port")).getValue() == port
                    && "127.0.0.1".equals(setting(callManager + ".address"))), "the default configuration's call server");

            // now the phone's own file, fetched again at the next configuration session, with a VPN group
            // and a secure SRST without a certificate
            String services = "http://127.0.0.1:" + port + "/own-services.xml";
            String concentrator = "https://127.0.0.1:" + port + "/";
            tftp.write(TftpFolder.configFileName(), TftpFolder.example("SEPsimulator.cnf.xml")
                    .replace("http://127.0.0.1:8000/services.xml", services).replace(">60<", ">45<")
                    .replace("</callManagerGroup>", "</callManagerGroup><srstInfo><srstOption>User Specific</srstOption>"
                            + "<ipAddr1>127.0.0.1</ipAddr1><port1>2001</port1><isSecure>true</isSecure></srstInfo>")
                    .replace("</idleTimeout>", "</idleTimeout><vpnGroup><addresses><url1>" + concentrator
                            + "</url1></addresses><authMethod>0</authMethod><pswdPersistent>0</pswdPersistent>"
                            + "<autoNetDetect>0</autoNetDetect></vpnGroup>"));
            ConfigService config = (ConfigService) SystemManager.getRegisteredInterface(ConfigService.class)
                    .getInterface(ConfigService.class);
            config.stopSession();
            assertTrue(PhoneUp.waitFor(() -> services.equals(setting("device.settings.config.servicesurl"))
                    && "45".equals(setting("device.settings.config.idletimer"))),
                    "services URL " + setting("device.settings.config.servicesurl"));
            assertEquals("http://127.0.0.1:8000/directories.xml",
                    ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.directoriesurl")).getValue());
            assertTrue(PhoneUp.waitFor(() -> concentrator.equals(setting("device.settings.config.vpngroup.address1"))
                    && "true".equals(setting("device.settings.configprocessed"))), "the VPN group applied");
            assertEquals("1290", setting("device.settings.config.vpngroup.mtu"));
            // the call server committed after the SRST entry (stored with an empty certificate)
            assertTrue(PhoneUp.waitFor(() -> "2000".equals(setting(callManager + ".port"))), "own file's call server");
            // the example leaves web access on, so the web server keeps answering
            assertEquals("true", setting("device.settings.config.vendorconfig.webaccess"));

            // a malformed file is read, reported on the status list and not applied
            status.clear();
            String name = TftpFolder.configFileName();
            tftp.write(name, "<device><servicesURL>http://127.0.0.1/bad.xml</servicesURL><idleTimeout>5");
            config.stopSession();
            assertTrue(PhoneUp.waitFor(() -> {
                java.util.List<String> messages = java.util.Arrays.asList(status.getMessages());
                int read = messages.lastIndexOf(name);
                return read >= 0 && read < messages.size() - 1;
            }), "read and reported: " + java.util.Arrays.asList(status.getMessages()));
            assertEquals(services, setting("device.settings.config.servicesurl"));
            assertEquals("45", setting("device.settings.config.idletimer"));
        }
    }
}
