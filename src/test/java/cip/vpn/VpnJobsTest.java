package cip.vpn;

import app.PhoneUp;
import cip.authui.MenuItem;
import cip.authui.ScreenModel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/**
 * With the VPN client switched on in the started phone, the tunnel goes up to the
 * concentrator the VPN group names (a socket of this test) through the VPNClientDll stand-in,
 * the state setting shows it, and the user's disconnect takes it down; without remembered
 * credentials the login screen asks for them first.
 */
class VpnJobsTest
{
    /** Whether the configuration module, once the system was ready, put the VPN to its init state (1). */
    private static volatile boolean initAfterReady;

    private static VpnService start(ServerSocket concentrator) throws Exception
    {
        // a data folder of its own: the tunnel needs the IPv4 stack other tests' phones may leave down
        if (SystemManager.getSystemState() == 0)
        {
            System.setProperty("cip.data.dir", Files.createTempDirectory("phone-data").toString());
            Vpn.vpnState.addListener(new IPropertyListener()
            {
                public void propertyChanged(Property p)
                {
                    initAfterReady |= Vpn.vpnState.getValue() == 1 && SystemManager.getSystemState() == 3;
                }

                public void propertyAdded(Property p)
                {
                }

                public void propertyRemoved(Property p)
                {
                }
            });
        }
        PhoneUp.ready();
        // the phone's own check of the VPN at system state 3 (posted to the VPN's queue) is over before
        // the mode is turned on: run later, it found the mode on and brought the tunnel up a second time
        assertTrue(PhoneUp.waitFor(() -> initAfterReady && Vpn.vpnState.getValue() == 0), "state " + Vpn.vpnState.getValue());
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        ((StringProperty) pm.getProperty("device.settings.config.vpngroup.address1"))
                .setValue("https://127.0.0.1:" + concentrator.getLocalPort() + "/");
        ((BooleanProperty) pm.getProperty("device.settings.config.vpngroup.pswdpersistent")).setValue(true);
        concentrator.setSoTimeout(30000);
        return (VpnService) SystemManager.getRegisteredInterface(VpnService.class).getInterface(VpnService.class);
    }

    /** Leaves the credentials the client remembers (empty ones: none) and turns the VPN mode on. */
    private static BooleanProperty rememberedThenModeOn(VpnService vpn, String userId, String password)
    {
        vpn.setUserId(userId);
        vpn.setPassword("", password);
        vpn.saveConfiguration();
        BooleanProperty mode = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.mode");
        mode.setValue(true);
        return mode;
    }

    private static void connectedThenDisconnected(ServerSocket concentrator, VpnService vpn) throws Exception
    {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        try (Socket tunnel = concentrator.accept())
        {
            assertTrue(PhoneUp.waitFor(() -> Vpn.vpnState.getValue() == 4), "state " + Vpn.vpnState.getValue());
            assertEquals(4, ((VpnStateProperty) pm.getProperty("device.settings.network.state")).getValue());
            assertEquals(1, vpn.getMode());

            vpn.controlTunnel(0);
            tunnel.setSoTimeout(30000);
            assertEquals(-1, tunnel.getInputStream().read(), "the tunnel is closed");
            assertTrue(PhoneUp.waitFor(() -> Vpn.vpnState.getValue() == 0));
            assertFalse(((BooleanProperty) pm.getProperty("device.settings.security.vpn.mode")).getValue());
            assertEquals(0, vpn.getMode());
        }
    }

    /**
     * The login screen the VPN application shows (its screen number), -1 for none. The item is read
     * in one step (peek): the VPN's thread empties the model before it adds the next screen, and
     * getItem's size check, then read, failed in between (IndexOutOfBoundsException).
     */
    private static int loginScreen()
    {
        Object item = ((ScreenModel) ((Vpn) SystemManager.getModule("vpn")).getOverview().getModel()).getItems().peek();
        return item instanceof MenuItem && ((MenuItem) item).getData() instanceof VpnContext
                ? ((VpnContext) ((MenuItem) item).getData()).getIndex() : -1;
    }

    @Test
    void tunnelConnectsAndDisconnects() throws Exception
    {
        try (ServerSocket concentrator = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            VpnService vpn = start(concentrator);
            // the credentials a login screen took earlier, remembered by the client
            rememberedThenModeOn(vpn, "alice", "secret");
            connectedThenDisconnected(concentrator, vpn);
            // the user's disconnect does not bring the tunnel up again
            concentrator.setSoTimeout(2000);
            assertThrows(SocketTimeoutException.class, () -> concentrator.accept().close());
        }
    }

    /** The VPN mode turned off (as Security Configuration's VPN row does) takes the tunnel down, and the VPN is idle. */
    @Test
    void modeTurnedOffClosesTheTunnel() throws Exception
    {
        try (ServerSocket concentrator = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            VpnService vpn = start(concentrator);
            BooleanProperty mode = rememberedThenModeOn(vpn, "alice", "secret");
            try (Socket tunnel = concentrator.accept())
            {
                assertTrue(PhoneUp.waitFor(() -> Vpn.vpnState.getValue() == 4), "state " + Vpn.vpnState.getValue());
                mode.setValue(false);
                tunnel.setSoTimeout(30000);
                assertEquals(-1, tunnel.getInputStream().read(), "the tunnel is closed");
                assertEquals(0, vpn.getMode());
                // the client's notice of the closed tunnel leaves the VPN idle
                assertTrue(PhoneUp.waitFor(() -> Vpn.vpnState.getValue() == 0), "state " + Vpn.vpnState.getValue());
            }
        }
    }

    @Test
    void loginScreenAsksForTheCredentials() throws Exception
    {
        try (ServerSocket concentrator = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            VpnService vpn = start(concentrator);
            rememberedThenModeOn(vpn, "", "");
            // user name and password (authentication method 0), the tunnel waits for them
            assertTrue(PhoneUp.waitFor(() -> Vpn.vpnState.getValue() == 2 && loginScreen() == 0),
                    "state " + Vpn.vpnState.getValue() + ", screen " + loginScreen());
            // what the login screen's OK hands on
            vpn.setUserId("bob");
            vpn.setPassword("", "secret");
            vpn.saveConfiguration();
            vpn.controlTunnel(1);
            connectedThenDisconnected(concentrator, vpn);
        }
    }

    /**
     * The login screen as the user works it: the user ID and password typed on the keypad into
     * its rows, OK connects with them (the application closes once the tunnel is up).
     */
    @Test
    void loginScreenTypedConnects() throws Exception
    {
        try (ServerSocket concentrator = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            VpnService vpn = start(concentrator);
            rememberedThenModeOn(vpn, "", "");
            assertTrue(PhoneUp.waitFor(() -> Vpn.vpnState.getValue() == 2 && loginScreen() == 0 && panel() != null
                    && panel().isActive() && ((Vpn) SystemManager.getModule("vpn")).getDynamicFeatures() == panel().getDynamicFeatures()),
                    "state " + Vpn.vpnState.getValue() + ", screen " + loginScreen());
            VpnPanel login = panel();
            press("1", "2", "3", "down", "4", "5", "6"); // the first row is selected as it opens
            // OK is pressed once the panel's keys, made anew as it changes, are on the bar again; it has
            // its two rows only (opened twice at once it had them twice, and OK set no credentials)
            assertTrue(PhoneUp.waitFor(() -> rowText(login, 0).endsWith(": 123") && rowText(login, 1).endsWith(": ***")
                    && login.getItemCount() == 2 && login.isActive()
                    && ((Vpn) SystemManager.getModule("vpn")).getDynamicFeatures() == login.getDynamicFeatures()),
                    login.getItemCount() + " rows: " + rowText(login, 0) + " / " + rowText(login, 1));
            press("soft1"); // OK
            connectedThenDisconnected(concentrator, vpn);
            assertEquals("123", ((Vpn) SystemManager.getModule("vpn")).getUserId());
        }
    }

    /** A concentrator nobody answers on: the VPN screen tells of the failure under its title, and the VPN is idle. */
    @Test
    void unreachableConcentratorShowsTheFailure() throws Exception
    {
        ServerSocket concentrator = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        VpnService vpn = start(concentrator);
        concentrator.close();
        BooleanProperty mode = rememberedThenModeOn(vpn, "alice", "secret");
        app.PromptListener prompt = (app.PromptListener) SystemManager.getRegisteredInterface(app.PromptListener.class)
                .getInterface(app.PromptListener.class);
        assertTrue(PhoneUp.waitFor(() -> loginScreen() == 5 && Vpn.vpnState.getValue() == 0 && panel() != null
                && "VPN".equals(panel().getTitle()) && java.util.Arrays.stream(prompt.getNotifications())
                        .anyMatch(n -> n != null && "VPN connection failed".equals(n.getName()))),
                "state " + Vpn.vpnState.getValue() + ", screen " + loginScreen());
        mode.setValue(false);
    }

    private static VpnPanel panel()
    {
        Object top = ((Vpn) SystemManager.getModule("vpn")).getOverview().getTopView();
        return top instanceof VpnPanel ? (VpnPanel) top : null;
    }

    private static String rowText(VpnPanel login, int row)
    {
        cip.authui.KeyedValue v = (cip.authui.KeyedValue) ((cip.authui.EntryRow) login.getItem(row)).getEvent().getData();
        return v.getLabel() + ": " + v.getDisplayText();
    }

    private static void press(String... keys) throws InterruptedException
    {
        for (String key : keys)
        {
            cip.g3.userio.NativeKeypad.press(key);
            Thread.sleep(100);
        }
    }
}
