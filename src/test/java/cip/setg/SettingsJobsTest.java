package cip.setg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.AppEvent;
import app.ApplicationEnvironment;
import app.ApplicationListener;
import app.ApplicationState;
import app.EnvironmentListener;
import app.PhoneUp;
import cip.authui.MenuItem;
import cip.authui.SoftKeyActions;
import cip.authui.LockState;
import cip.comp.ComponentView;
import cip.display.Rect;
import cip.display.Skin;
import cip.g3.userio.NativeKeypad;
import cip.sec.CapfProperty;
import cip.sec.CertificateProperty;
import cip.sec.SecurityService;
import cip.l10n.LocalizedStrings;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * The Settings key opens the settings application on its menu; the IPv4 page refuses a bad
 * address as it is entered, refuses a page whose router is off the subnet, and applies a good
 * address, and one typed on the keypad in its row; a ring is chosen in the user preferences;
 * the security page lists the VPN mode; the administrator's restriction greys out all but the
 * user preferences and leaves the application, or closes it.
 */
class SettingsJobsTest {

    private static Settings settings() {
        return (Settings) SystemManager.getModule("settings");
    }

    private static ComponentView top() {
        final Settings s = settings();
        return (s == null || s.getOverview() == null) ? null : s.getOverview().getTopView();
    }

    /**
     * The screen's own soft keys are on the bar (a soft key pressed now is the screen's): a screen
     * is active before it hands its keys to the application, a page's keys come back after its row
     * closes, and a soft key is the bar's when it is pressed (one pressed before is lost).
     */
    private static boolean keysShown(ComponentView view) {
        if (!(view instanceof SettingsMenu) || !((SettingsMenu) view).isActive()) {
            return false;
        }
        final SettingsMenu screen = (SettingsMenu) view;
        final AppEvent[] keys = screen.getDynamicFeatures();
        return settings().isInFocus() && settings().getDynamicFeatures() == keys && screen.editing == null
                && keys.length > 0 && keys[0] != null && keys[0].getData() == SoftKeyActions.EDIT;
    }

    private static SettingsMenu waitForMenu(String tag) throws InterruptedException {
        assertTrue(PhoneUp.waitFor(() -> top() instanceof SettingsMenu && ((SettingsMenu) top()).menu.tag.equals(tag)
                && keysShown(top())), "menu " + tag);
        return (SettingsMenu) top();
    }

    private static void press(String... keys) throws InterruptedException {
        for (int i = 0; i < keys.length; i++) {
            NativeKeypad.press(keys[i]);
            Thread.sleep(100);
        }
    }

    /**
     * Keys typed in an opened row (or the page's Edit opening it), each after the soft keys the
     * one before made anew are on the bar.
     */
    private static void type(String... keys) throws InterruptedException {
        for (int i = 0; i < keys.length; i++) {
            final AppEvent[] before = settings().getDynamicFeatures();
            NativeKeypad.press(keys[i]);
            assertTrue(PhoneUp.waitFor(() -> settings().getDynamicFeatures() != before), keys[i]);
        }
    }

    /** The trust lists' security service. */
    private static SecurityService security() {
        return (SecurityService) SystemManager.getRegisteredInterface(SecurityService.class)
                .getInterface(SecurityService.class);
    }

    /** The settings opened, every page allowed (restriction 1), on the Security Configuration page. */
    private static SettingsMenu openSecurityPage() throws InterruptedException {
        ((IntegerProperty) SystemManager.getPropertyManager().getProperty(PhoneUp.RESTRICTION)).setValue(1);
        press("settings");
        waitForMenu("Settings");
        press("down", "down", "select");
        return waitForMenu("Security");
    }

    /** From the Security page (or another under the settings menu) Exit to the menu, then idle (restriction 0). */
    private static void leaveSettings() throws InterruptedException {
        press("soft3");
        waitForMenu("Settings");
        ((IntegerProperty) SystemManager.getPropertyManager().getProperty(PhoneUp.RESTRICTION)).setValue(0);
        assertTrue(PhoneUp.waitFor(() -> !settings().isInFocus()));
    }

    @Test
    void networkSettingsAreValidatedAndAppliedAndTheRestrictionApplies() throws Exception {
        PhoneUp.ready();
        final IntegerProperty restriction = (IntegerProperty) SystemManager.getPropertyManager()
                .getProperty(PhoneUp.RESTRICTION);
        restriction.setValue(1);

        press("settings");
        final SettingsMenu root = waitForMenu("Settings");
        assertTrue(root instanceof SettingsRestrictionItem);
        assertEquals(3, root.getItemCount());

        // Network Configuration, then its IPv4 page
        press("down", "select");
        waitForMenu("Network");
        press("select");
        final SettingsMenu ipv4 = waitForMenu("IPv4 Configuration");
        assertTrue(ipv4.isPage());

        final StringProperty host = (StringProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.hostipaddress");
        final StringProperty router = (StringProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.defaultgateway1");
        final String before = host.getValue();

        // a bad address is refused as it is entered
        assertFalse(host.getProvisionalIF().setProvisionalValue("300.1.2.3"));
        assertFalse(host.getProvisionalIF().hasProvisionalValue());

        // a router off the host's subnet fails the page: nothing is applied, the page stays
        assertTrue(host.getProvisionalIF().setProvisionalValue("10.1.2.3"));
        assertTrue(router.getProvisionalIF().setProvisionalValue("192.168.1.1"));
        SettingsPolicy.getInstance().setDirty(true);
        press("soft4");
        Thread.sleep(500);
        assertEquals(before, host.getValue());
        assertTrue(ipv4.isActive());

        // so does a second router off the subnet (an address from 128.0.0.0 up, too)
        final StringProperty router2 = (StringProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.defaultgateway2");
        assertTrue(router.getProvisionalIF().setProvisionalValue("10.0.0.1"));
        assertTrue(router2.getProvisionalIF().setProvisionalValue("192.168.1.2"));
        press("soft4");
        Thread.sleep(500);
        assertEquals(before, host.getValue());
        assertTrue(ipv4.isActive());
        router2.getProvisionalIF().revertProvisionalValue();

        // with a router on the subnet the page is applied
        assertTrue(router.getProvisionalIF().setProvisionalValue("10.0.0.1"));
        press("soft4");
        assertTrue(PhoneUp.waitFor(() -> host.getValue().equals("10.1.2.3")), host.getValue());
        assertFalse(host.getProvisionalIF().hasProvisionalValue());
        // the network comes up again with the page's addresses (the configuration is asked for)
        final IpStacksStateProperty stacks = (IpStacksStateProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.ipstacksstate");
        assertTrue(PhoneUp.waitFor(stacks::isIpv4Enabled), stacks.toString());

        // the IP address row edited on the keypad: Edit opens it, a bad address is refused on Done
        // and the row stays open, Cancel closes it; a good one typed (<< takes a typo back) is
        // staged on Done and committed by Apply; the row shows the value
        type("down", "soft1");
        assertTrue(PhoneUp.waitFor(() -> ipv4.editing instanceof TextInputItem
                && settings().getDynamicFeatures() == ipv4.editing.getDynamicFeatures()));
        final SettingsItem row = ipv4.editing;
        type("3", "0", "0", "soft3", "1");
        press("soft1");
        // the prompt line says why
        final app.PromptListener prompt = (app.PromptListener) SystemManager.getRegisteredInterface(app.PromptListener.class)
                .getInterface(app.PromptListener.class);
        assertTrue(PhoneUp.waitFor(() -> LocalizedStrings.getString(419).equals(prompt.getPromptText())), prompt.getPromptText());
        assertTrue(ipv4.editing == row && !host.getProvisionalIF().hasProvisionalValue());
        press("soft4");
        assertTrue(PhoneUp.waitFor(() -> keysShown(ipv4)));
        type("soft1", "1", "0", "soft3", "1", "soft3", "2", "soft3", "7", "soft2", "9");
        assertTrue(PhoneUp.waitFor(() -> row.toString().endsWith("10.1.2.9_")), row.toString());
        press("soft1");
        assertTrue(PhoneUp.waitFor(() -> keysShown(ipv4) && host.getProvisionalIF().hasProvisionalValue()));
        press("soft4");
        assertTrue(PhoneUp.waitFor(() -> host.getValue().equals("10.1.2.9")), host.getValue());
        assertTrue(PhoneUp.waitFor(() -> row.toString().equals("IP Address: 10.1.2.9")), row.toString());

        // back to the settings menu
        press("soft3");
        waitForMenu("Network");
        press("soft3");
        final SettingsMenu menu = waitForMenu("Settings");

        // User Preferences, Rings: the ring chosen becomes the first line's ring
        final RingListProperty rings = (RingListProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.rings.info");
        rings.fromString("<ElroVioPhoneRingList><Ring><Name>Chirp</Name><Tone>ring0.raw</Tone></Ring>"
                + "<Ring><Name>Pulse</Name><Tone>ring1.raw</Tone></Ring></ElroVioPhoneRingList>");
        final LineRingProperty lines = (LineRingProperty) SystemManager.getPropertyManager()
                .getProperty(UserPrefsItem.RINGS);
        lines.setRingValue(0, rings.getEntries()[0].getRingValue());
        press("up", "select");
        waitForMenu("UserPrefs");
        press("select");
        final SettingsMenu ringMenu = waitForMenu(UserPrefsItem.RINGS);
        assertEquals("Pulse", ((MenuItem) ringMenu.getItem(1)).getLabel());
        press("down", "select");
        assertTrue(PhoneUp.waitFor(() -> lines.getRingValue(0) == rings.getEntries()[1].getRingValue()));
        waitForMenu("UserPrefs");
        press("soft3");
        waitForMenu("Settings");

        // Security Configuration lists the VPN mode with its value; with a VPN configured and no
        // automatic network detection, Edit toggles it and the row shows the new value
        ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.vpn.configured")).setValue(true);
        ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect"))
                .setValue(false);
        final BooleanProperty vpn = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.security.vpn.mode");
        press("down", "down", "select");
        final SettingsMenu security = waitForMenu("Security");
        assertTrue(security.getItem(1) instanceof VpnModeItem);
        assertEquals("VPN: " + LocalizedStrings.getString(773), security.getItem(1).toString());
        press("down");
        assertTrue(PhoneUp.waitFor(() -> security.getSelectedIndex() == 1 && keysShown(security)));
        press("soft1");
        // on, the VPN login asks for the credentials over the settings; off, it goes and the page is back
        assertTrue(PhoneUp.waitFor(() -> vpn.getValue() && !settings().isInFocus()), "VPN on, its login shown");
        assertEquals("VPN: " + LocalizedStrings.getString(772), security.getItem(1).toString());
        vpn.setValue(false);
        assertTrue(PhoneUp.waitFor(() -> String.valueOf(security.getItem(1)).equals("VPN: " + LocalizedStrings.getString(773))
                && keysShown(security)));
        ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.vpn.configured")).setValue(false);
        press("soft3");
        waitForMenu("Settings");

        // the application's deactivations, with their causes
        final List<ApplicationState> exits = new CopyOnWriteArrayList<>();
        ((ApplicationListener) SystemManager.getRegisteredInterface(ApplicationListener.class)
                .getInterface(ApplicationListener.class)).addApplication(new EnvironmentListener() {
                    public void setState(ApplicationEnvironment env, boolean active, ApplicationState cause) {
                        if (!active && env.getApplication() == settings()) {
                            exits.add(cause);
                        }
                    }

                    public void addEnvironment(ApplicationEnvironment env) {
                    }

                    public void removeEnvironment(ApplicationEnvironment env) {
                    }

                    public void switchEnvironment(ApplicationEnvironment previous, ApplicationEnvironment current) {
                    }

                    public void setPriority(ApplicationEnvironment env, int priority) {
                    }

                    public void raiseEnvironment(ApplicationEnvironment env) {
                    }

                    public void closeEnvironment(ApplicationEnvironment env) {
                    }
                });

        // restriction 2: only the user preferences stay, and the settings menu is left
        restriction.setValue(2);
        assertTrue(PhoneUp.waitFor(() -> menu.isRemoved() && exits.contains(ApplicationState.EXIT_INACTIVE)));
        assertTrue(((MenuItem) menu.getItem(0)).isEnabled());
        assertFalse(((MenuItem) menu.getItem(1)).isEnabled());
        assertFalse(((MenuItem) menu.getItem(2)).isEnabled());

        // restriction 0 while the settings menu is shown: the application is left for idle
        restriction.setValue(1);
        exits.clear();
        press("settings");
        assertTrue(PhoneUp.waitFor(() -> top() instanceof SettingsRestrictionItem && top() != menu
                && keysShown(top()))); // entered: the shown menu listens to the restriction
        restriction.setValue(0);
        assertTrue(PhoneUp.waitFor(() -> exits.contains(ApplicationState.EXIT_INACTIVE)));

        // restriction 0 before the Settings key: the settings do not open (the key pressed once
        // they lost the focus too: pressed while they have it, it closes them)
        assertTrue(PhoneUp.waitFor(() -> !settings().isActive() && !settings().isInFocus()));
        exits.clear();
        press("settings");
        assertTrue(PhoneUp.waitFor(() -> exits.contains(ApplicationState.EXIT_INACTIVE)), "left: " + exits);
        Thread.sleep(500);
        assertFalse(settings().isActive(), "not open");
    }

    /**
     * Defaults: the IPv4 page's Defaults erases its settings: DNS Server 1 is back at the
     * manifest's 0.0.0.0, and the page opened again shows it.
     */
    @Test
    void ipv4PageDefaultsEraseItsSettings() throws Exception {
        PhoneUp.ready();
        ((IntegerProperty) SystemManager.getPropertyManager().getProperty(PhoneUp.RESTRICTION)).setValue(1);
        final StringProperty dns = (StringProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.dnsserver1");
        final StringProperty router = (StringProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.defaultgateway1");
        final String routerBefore = router.getValue();
        dns.setValue("10.9.8.7");
        dns.commit();
        press("settings");
        waitForMenu("Settings");
        press("down", "select");
        waitForMenu("Network");
        press("select");
        assertEquals("DNS Server 1: 10.9.8.7", waitForMenu("IPv4 Configuration").getItem(4).toString());

        press("soft5");
        assertTrue(PhoneUp.waitFor(() -> dns.getValue().equals("0.0.0.0")), dns.getValue());
        press("soft3");
        waitForMenu("Network");
        press("select");
        assertEquals("DNS Server 1: 0.0.0.0", waitForMenu("IPv4 Configuration").getItem(4).toString());

        // the router erased too: back to the one the host address (the network layer's, not
        // erased) was given, so the other tests' pages apply
        router.setValue(routerBefore);
        router.commit();
        press("soft3");
        waitForMenu("Network");
        leaveSettings();
    }

    /**
     * CTL lock: the Security Configuration page's CTL lock row; the page's Edit locks and
     * unlocks the trust list, the list the security module installs shows its hash and lists its
     * entries, and a changed TFTP address erases it only while it is unlocked.
     */
    @Test
    void ctlLockIsToggledAndShowsTheTrustList() throws Exception {
        PhoneUp.ready();
        final BooleanProperty lock = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.ctllock");
        final SecurityService security = security();
        security.eraseCTL();
        // no TFTP server answers the configuration asked for after the TFTP change (one serving
        // this host's file on port 69 would bring a configuration that drops the list's TFTP entries)
        try (java.net.DatagramSocket none = new java.net.DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) {
            if (!SystemManager.getPropertyManager().propertyExists(app.TftpFolder.PORT_PARAMETER)) {
                SystemManager.getPropertyManager().addProperty(new IntegerProperty(none.getLocalPort()), app.TftpFolder.PORT_PARAMETER, false);
            }
        }
        final SettingsMenu page = openSecurityPage();
        final CtlLockItem row = (CtlLockItem) page.getItem(0);
        assertEquals("CTL Lock: " + LocalizedStrings.getString(758), row.toString(), "no trust list");
        assertEquals(0, row.getState());

        press("soft1");
        assertTrue(PhoneUp.waitFor(() -> lock.getValue()), "locked");
        press("soft1");
        assertTrue(PhoneUp.waitFor(() -> !lock.getValue()), "unlocked");

        // a trust list with the TFTP server comes in: its hash is shown, its entry listed
        assertEquals(0, security.addTftpToCtl("CN=ca", "CN=tftp", "tftp1", new byte[] {1, 2, 3}, false));
        assertEquals(0, security.updateCTL());
        final String hash = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.ctlhash")).getValue();
        assertNotEquals("", hash, "the security library leaves the list's hash");
        assertTrue(PhoneUp.waitFor(() -> row.toString().equals("CTL Lock: " + hash) && row.ctlGroup.items.size() == 2),
                row.toString());
        assertEquals(2, row.ctlGroup.items.size(), "the CTL row and the TFTP server");
        assertEquals("tftp1", ((MenuItem) row.ctlGroup.items.elementAt(1)).getData());
        press("soft1");
        assertTrue(PhoneUp.waitFor(() -> lock.getValue() && row.getState() == LockState.LOCKED.getState()));

        // a TFTP address changed on the IPv4 page keeps the locked list, erases the unlocked one
        final BooleanProperty installed = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.security.ctlinstalled");
        final StringProperty tftp2 = (StringProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.tftpaddress2");
        assertTrue(installed.getValue(), "the security library says a list is installed");
        press("soft3");
        waitForMenu("Settings");
        press("up", "select");
        waitForMenu("Network");
        press("select");
        waitForMenu("IPv4 Configuration");
        assertTrue(tftp2.getProvisionalIF().setProvisionalValue("127.0.0.2"));
        SettingsPolicy.getInstance().setDirty(true);
        press("soft4");
        assertTrue(PhoneUp.waitFor(() -> tftp2.getValue().equals("127.0.0.2")), tftp2.getValue());
        assertEquals(3, security.lookupCTL(1), "locked: the TFTP server stays trusted");
        lock.setValue(false);
        assertTrue(tftp2.getProvisionalIF().setProvisionalValue("127.0.0.3"));
        SettingsPolicy.getInstance().setDirty(true);
        press("soft4");
        assertTrue(PhoneUp.waitFor(() -> tftp2.getValue().equals("127.0.0.3") && security.lookupCTL(1) == 2),
                "unlocked: the trust list is erased");
        assertFalse(installed.getValue());

        // the settings menu is left for idle, as the restriction test leaves it
        press("soft3");
        waitForMenu("Network");
        leaveSettings();
        security.eraseCTL();
    }

    /**
     * Trust list: a list installed before the settings open (as a configuration's SRST
     * entry installs it) is listed: the CTL row's own Edit opens the row, its Submenu shows the
     * entries on a screen of their own, Edit on an entry shows its name, and Exit leaves each screen.
     */
    @Test
    void ctlRowListsTheInstalledEntries() throws Exception {
        PhoneUp.ready();
        final SecurityService security = security();
        security.eraseCTL();
        assertEquals(0, security.addSrstToCtl("127.0.0.1", null, "srst1", new byte[] {4, 5}, true));
        openSecurityPage();
        type("soft5", "soft1");
        final SettingsMenu entries = waitForMenu("CTL");
        assertEquals(2, entries.getItemCount(), "the CTL row and the SRST");
        assertEquals(LocalizedStrings.getString(777), ((MenuItem) entries.getItem(1)).getLabel());
        assertEquals("srst1", ((MenuItem) entries.getItem(1)).getData());
        // an entry opened: its name under its role
        press("down", "soft1");
        final SettingsMenu entry = waitForMenu("CTLLIST");
        assertEquals(LocalizedStrings.getString(777), entry.menu.title);
        assertEquals("srst1", entry.getItem(0).toString());
        press("soft3");
        waitForMenu("CTL");
        press("soft3");
        waitForMenu("Security");
        leaveSettings();
        security.eraseCTL();
    }

    /**
     * CTL lock state: with a trust list the CTL row shows the lock's state as the skin's lock
     * image beside its text (two images of their own, not blank stand-ins), and the page's Edit
     * turns it to the other.
     */
    @Test
    void ctlRowShowsTheLockState() throws Exception {
        PhoneUp.ready();
        final BooleanProperty lock = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.ctllock");
        lock.setValue(false);
        final SecurityService security = security();
        assertEquals(0, security.addSrstToCtl("127.0.0.1", null, "srst1", new byte[] {4, 5}, true));
        final SettingsMenu page = openSecurityPage();
        final Object row = page.getItem(0);
        assertTrue(PhoneUp.waitFor(() -> page.iconOf(row) == Skin.unlockedImage), "unlocked");
        press("soft1");
        assertTrue(PhoneUp.waitFor(() -> lock.getValue() && page.iconOf(row) == Skin.lockedImage), "locked");
        final Rect all = new Rect(0, 0, Skin.lockedImage.getWidth(), Skin.lockedImage.getHeight());
        assertFalse(Arrays.equals(Skin.lockedImage.getPixels(all), Skin.unlockedImage.getPixels(all)), "two images");
        press("soft1");
        assertTrue(PhoneUp.waitFor(() -> !lock.getValue()));
        leaveSettings();
        security.eraseCTL();
    }

    /**
     * Certificate: the Security Configuration page's LSC row shows whether a certificate is
     * installed; Edit on it opens it for the authentication string typed on the keypad, and Save
     * starts a CAPF session with the CAPF server the configuration names, which the row shows in progress; Edit again cancels it.
     * Once the session has ended, Edit opens the row again, empty.
     */
    @Test
    void certificateRowStartsAndCancelsACapfSession() throws Exception {
        PhoneUp.ready();
        final CertificateProperty lsc = (CertificateProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.security.lscinstalled");
        try (ServerSocket capfServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            capfServer.setSoTimeout(30000);
            // the CAPF server the configuration names (operation 1: the user starts the session)
            final CapfProperty capf = (CapfProperty) SystemManager.getPropertyManager().getProperty("device.settings.capf");
            capf.applyCapfSettings("127.0.0.1", "", capfServer.getLocalPort(), 1, 1);
            capf.resolveAndSendCapf(0);

            final SettingsMenu page = openSecurityPage();
            final SettingsItem row = (SettingsItem) page.getItem(3);
            assertEquals("LSC: " + LocalizedStrings.getString(758), row.toString());
            press("down", "down", "down");
            type("soft1"); // Edit opens the row
            assertTrue(PhoneUp.waitFor(() -> page.editing == row));
            // the authentication string typed on the keypad (Save is off for 1 to 3 digits)
            type("1", "2");
            assertEquals("LSC: 12_", row.toString());
            assertFalse(row.getDynamicFeatures()[0].isEnabled(), "Save with 2 digits");
            type("3", "4");
            assertEquals("LSC: 1234_", row.toString());
            type("soft1"); // Save
            try (Socket session = capfServer.accept()) {
                assertTrue(PhoneUp.waitFor(() -> lsc.getCertType() == 2
                        && row.toString().equals("LSC: " + LocalizedStrings.getString(759)) && keysShown(page)),
                        row.toString());
                press("soft1"); // Edit cancels the session
                session.setSoTimeout(30000);
                assertEquals(-1, session.getInputStream().read(), "the session's connection is closed");
                assertTrue(PhoneUp.waitFor(() -> lsc.getCertType() == 1
                        && row.toString().equals("LSC: " + LocalizedStrings.getString(758))), row.toString());
            }
            // the session over, Edit opens the row again (it cancelled the ended session)
            type("soft1");
            assertTrue(PhoneUp.waitFor(() -> page.editing == row), "the row opened again");
            assertEquals("LSC: _", row.toString(), "no string left from the session before");
            type("soft4"); // Cancel
            waitForMenu("Security");
        }
        leaveSettings();
    }
}
