package cip.vpn;

import app.PhoneUp;
import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/**
 * J27: with the VPN client switched on in the started phone, the tunnel goes up to the
 * concentrator the VPN group names (a socket of this test) through the VPNClientDll stand-in,
 * the state setting shows it, and the user's disconnect takes it down.
 */
class VpnJobsTest
{
    @Test
    void tunnelConnectsAndDisconnects() throws Exception
    {
        // a data folder of its own: the tunnel needs the IPv4 stack other tests' phones may leave down
        if (SystemManager.getSystemState() == 0)
            System.setProperty("cip.data.dir", Files.createTempDirectory("phone-data").toString());
        PhoneUp.ready();
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        Vpn2 vpn = (Vpn2) SystemManager.getRegisteredInterface(Vpn2.class).getInterface(Vpn2.class);
        try (ServerSocket concentrator = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            ((StringProperty) pm.getProperty("device.settings.config.vpngroup.address1"))
                    .setValue("https://127.0.0.1:" + concentrator.getLocalPort() + "/");
            ((BooleanProperty) pm.getProperty("device.settings.config.vpngroup.pswdpersistent")).setValue(true);
            // the credentials a login screen took earlier, remembered by the client
            vpn.setUserId("alice");
            vpn.setPassword("", "secret");
            vpn.saveConfiguration();

            ((BooleanProperty) pm.getProperty("device.settings.security.vpn.mode")).setValue(true);
            concentrator.setSoTimeout(10000);
            try (Socket tunnel = concentrator.accept())
            {
                assertTrue(PhoneUp.waitFor(() -> Vpn.vpnState.getValue() == 4), "state " + Vpn.vpnState.getValue());
                assertEquals(4, ((VpnStateProperty) pm.getProperty("device.settings.network.state")).getValue());
                assertEquals(1, vpn.getMode());

                vpn.controlTunnel(0);
                tunnel.setSoTimeout(10000);
                assertEquals(-1, tunnel.getInputStream().read(), "the tunnel is closed");
                assertTrue(PhoneUp.waitFor(() -> Vpn.vpnState.getValue() == 0));
                assertFalse(((BooleanProperty) pm.getProperty("device.settings.security.vpn.mode")).getValue());
                assertEquals(0, vpn.getMode());
            }
        }
    }
}
