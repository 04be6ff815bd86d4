package cip.cfg;

import app.PhoneUp;
import app.TftpFolder;
import cip.io.PathResolver;
import cip.props.BooleanProperty;
import cip.props.FirmwareUpgrade;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A configuration naming another firmware load than the phone runs makes the phone fetch
 * that load (by the device's firmware loader) from the load server the configuration names and
 * unload for the reset that runs it; after that one reset the fetched load is the running one.
 */
class FirmwareJobTest
{
    @Test
    void loadOfTheConfigurationRequestedWhenItDiffers() throws Exception
    {
        try (TftpFolder tftp = TftpFolder.start())
        {
            // the load server the configuration names: another loopback address (the phone takes
            // no 127.0.0.1 for a load server) serving the same folder
            Process loadServer = new ProcessBuilder("/usr/sbin/in.tftpd", "-L", "-a", "127.0.0.2:" + tftp.port(),
                    "-s", tftp.folder().toString()).start();
            try
            {
                String load = "LOADTEST-" + tftp.port();
                tftp.write(load, "firmware " + load);
                tftp.write(TftpFolder.configFileName(), TftpFolder.example("SEPsimulator.cnf.xml")
                        .replace("<vendorConfig>", "<vendorConfig><loadServer>127.0.0.2</loadServer>")
                        .replace("</idleTimeout>", "</idleTimeout><loadInformation>" + load + "</loadInformation>"));
                // a data folder of its own: no network state other tests' phones left behind
                System.setProperty("cip.data.dir", Files.createTempDirectory("phone-data").toString());
                tftp.startPhone();
                assertTrue(PhoneUp.waitFor(() -> SystemManager.getSystemState() != 0));
                PhoneUp.ready();
                assertNotEquals(load, ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.loadid")).getValue());

                assertTrue(PhoneUp.waitFor(() -> FirmwareUpgrade.getUpgradeExitCode() == 31), "upgrade result " + FirmwareUpgrade.getUpgradeExitCode());
                File fetched = new File(PathResolver.resolvePath("load"), load);
                assertEquals("firmware " + load, new String(Files.readAllBytes(fetched.toPath())));
                assertTrue(PhoneUp.waitFor(() -> SystemManager.getSystemState() != 3), "the phone resets to run the load");

                // after the update reset the fetched load runs: the configuration is applied (the
                // phone goes on to register) with no further reset
                assertTrue(PhoneUp.waitFor(() -> SystemManager.getSystemState() == 3
                        && SystemManager.getPropertyManager().propertyExists("device.settings.configprocessed")
                        && ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.configprocessed")).getValue()),
                        "the configuration applied after the reset");
                assertEquals(load, ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.loadid")).getValue());
            }
            finally
            {
                loadServer.destroy();
            }
        }
    }
}
