package cip.sccp;

import app.AppEvent;
import app.Application;
import cip.authui.Go4Application;
import cip.authui.ListScreen;
import cip.authui.SoftKeyActions;
import cip.g3.userio.NativeKeypad;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.EventListener;
import cip.sys.ModuleControl;
import cip.sys.QueueWrapper;
import cip.sys.SystemManager;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.ExtendWith;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The server's restart request (a soft reset) makes the phone register again without
 * restarting the system and records reset cause 522; its reset request in a call leaves the call
 * up until it is ended, then the phone restarts and registers again; "**#**" typed on the keypad
 * with every line idle records reset cause 519 and resets the phone (it unregisters). The
 * IPv4 page's Apply of a static address takes the network down and up; the phone, unregistered
 * once the stack is up again (also with its call control slow), asks for its configuration and
 * registers again, with no dual-stack reset in its place.
 */
@ExtendWith(CallServerPhone.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ResetJobTest
{
    @Test
    @Order(0)
    void theIpv4PagesApplyOfAStaticAddressRegistersAgain() throws Exception
    {
        int registers = server.countReceived(0x01);
        Object line = pm().getProperty("device.callagent.lines.1");
        IpStacksStateProperty stacks = (IpStacksStateProperty) pm().getProperty("device.settings.network.ipstacksstate");
        StringProperty host = (StringProperty) pm().getProperty("device.settings.network.hostipaddress");
        // a loaded phone: the call control's thread is held up half a second as the Apply's
        // network restart is asked for, so it drops the connection late
        AtomicBoolean applied = new AtomicBoolean(), held = new AtomicBoolean(), resetAsked = new AtomicBoolean();
        EventListener slow = (EventListener) CcApi.getInstance().getQueueManager().createMessageQueue(new QueueWrapper(status -> {
            resetAsked.compareAndSet(false, applied.get() && status.isDualStackResetRequest());
            if (applied.get() && held.compareAndSet(false, true))
                try { Thread.sleep(500); } catch (InterruptedException e) { }
        }), EventListener.FAMILY);
        ModuleControl reset = (ModuleControl) SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(ModuleControl.class);
        reset.addStatusListener(slow);
        try {
            // Settings, Network Configuration, IPv4 Configuration: the IP address typed in its row
            // (soft3 the dot), Done, Apply
            assertTrue(NativeKeypad.press("settings"));
            Application settings = (Application) SystemManager.getModule("settings");
            waitFor(() -> settingsPage("Settings") != null, 30000);
            assertTrue(NativeKeypad.press("down"));
            waitFor(() -> settingsPage("Settings").getSelectedIndex() == 1, 30000);
            assertTrue(NativeKeypad.press("select"));
            waitFor(() -> settingsPage("Network Configuration") != null, 30000);
            assertTrue(NativeKeypad.press("select"));
            waitFor(() -> settingsPage("IPv4 Configuration") != null, 30000);
            for (String key : new String[] { "down", "soft1", "1", "2", "7", "soft3", "0", "soft3", "0", "soft3", "2", "soft1" }) {
                AppEvent[] before = settings.getDynamicFeatures();
                assertTrue(NativeKeypad.press(key), key);
                waitFor(() -> settings.getDynamicFeatures() != before, 30000);
            }
            waitFor(() -> settingsPage("IPv4 Configuration").getItem(1).toString().equals("IP Address: 127.0.0.2"), 30000);
            applied.set(true);
            assertTrue(NativeKeypad.press("soft4"));
            // the network comes up with the address (DHCP disabled), and the phone, unregistered by
            // then, asks for its configuration and registers again, with no reset in its place
            waitFor(() -> held.get() && host.getValue().equals("127.0.0.2") && stacks.getIpv4State() == 2 && server.countReceived(0x01) > registers
                && server.isRegistered(device()) && flag("device.settings.fullyregistered"), 30000);
            waitForLineAnew(line);
            assertFalse(resetAsked.get(), "a dual-stack reset asked for");
        } finally {
            reset.removeStatusListener(slow);
            assertTrue(NativeKeypad.press("settings"));
        }
    }

    /** The settings page of this title in front, with its own soft keys (Edit first) on the bar, or null. */
    private static ListScreen settingsPage(String title)
    {
        Application settings = (Application) SystemManager.getModule("settings");
        Object top = ((Go4Application) settings).getOverview().getTopView();
        AppEvent[] keys = settings.getDynamicFeatures();
        return top instanceof ListScreen && ((ListScreen) top).getTitle().equals(title) && ((ListScreen) top).isActive() && settings.isInFocus()
            && keys == ((ListScreen) top).getDynamicFeatures() && keys.length > 0 && keys[0] != null && keys[0].getData() == SoftKeyActions.EDIT ? (ListScreen) top : null;
    }

    @Test
    @Order(1)
    void registersAgainAfterTheServersRestartRequest() throws Exception
    {
        int registers = server.countReceived(0x01);
        cip.sys.SystemModule before = cip.sys.SystemManager.getModule("propertymgr");
        Object line = pm().getProperty("device.callagent.lines.1");
        assertTrue(server.reset(device(), 2));
        waitFor(() -> server.countReceived(0x01) > registers, 30000);
        waitFor(() -> server.isRegistered(device()) && flag("device.settings.fullyregistered"), 30000);
        waitForLineAnew(line);
        // a soft reset: the connections are made anew, the system is not restarted
        assertSame(before, cip.sys.SystemManager.getModule("propertymgr"));
        assertEquals(522, ((IntegerProperty) pm().getProperty("device.status.lastresetcause2")).getValue());
    }

    @Test
    @Order(2)
    void theServersRestartRequestInACallRegistersAgainOnceTheCallEnds() throws Exception
    {
        // a loaded phone: the reset service's thread is held up a second as the reset becomes due
        java.util.concurrent.atomic.AtomicBoolean requested = new java.util.concurrent.atomic.AtomicBoolean();
        cip.sys.EventListener slow = status -> {
            requested.compareAndSet(false, status.needsReset());
            if (status.isSoftResetPending()) {
                try { Thread.sleep(1000); } catch (InterruptedException e) { }
            }
        };
        // the registrations counted once the call control has taken the stopped registration
        java.util.concurrent.atomic.AtomicInteger registersAtStop = new java.util.concurrent.atomic.AtomicInteger(-1);
        cip.sys.EventListener stopped = (cip.sys.EventListener) CcApi.getInstance().getQueueManager().createMessageQueue(
            new cip.sys.QueueWrapper(status -> {
                if (status.isSecondaryScope())
                    registersAtStop.set(server.countReceived(0x01));
            }), cip.sys.EventListener.FAMILY);
        cip.sys.ModuleControl reset = (cip.sys.ModuleControl) cip.sys.SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class);
        reset.addStatusListener(slow);
        reset.addStatusListener(stopped);
        Object line = pm().getProperty("device.callagent.lines.1");
        try {
            ringAndAnswer("3081");
            assertTrue(server.reset(device(), 2));
            waitFor(requested::get, 30000);
            cip.callagent.CallAgent.getInstance().endCallForApp(line(1).getDescription(), "", cip.callagent.CallAction.END);
            waitFor(() -> registersAtStop.get() >= 0, 30000);
            waitFor(() -> server.countReceived(0x01) > registersAtStop.get() && server.isRegistered(device())
                && flag("device.settings.fullyregistered"), 30000);
            waitForLineAnew(line);
        } finally {
            reset.removeStatusListener(slow);
            reset.removeStatusListener(stopped);
        }
    }

    @Test
    @Order(3)
    void aCallGoesOnThroughTheServersResetAndItsEndRestartsThePhone() throws Exception
    {
        ringAndAnswer("3080");
        cip.sys.SystemModule before = cip.sys.SystemManager.getModule("propertymgr");
        assertTrue(server.reset(device(), 1));
        // out of service, the call is kept on the phone (its EndCall gone from the bar) and at the server
        waitFor(() -> flag("device.callagent.callpreservationisactive") && !softKeys().contains("EndCall"), 30000);
        assertNotNull(call(cip.callagent.CallState.connected));
        assertTrue(server.callState(device()) != 0);
        // the kept call's second soft key ends it: the phone restarts and registers again, the call gone
        assertTrue(NativeKeypad.press("soft2"));
        waitFor(() -> cip.sys.SystemManager.getModule("propertymgr") != before, 30000);
        waitFor(() -> server.isRegistered(device()) && flag("device.settings.fullyregistered"), 60000);
        assertEquals(0, server.callState(device()));
    }

    @Test
    @Order(4)
    void starStarPoundStarStarResets() throws Exception
    {
        int unregisters = server.countReceived(0x27);
        for (String key : new String[] { "*", "*", "#", "*", "*" })
            assertTrue(NativeKeypad.press(key), key);
        waitFor(() -> ((IntegerProperty) pm().getProperty("device.status.lastresetcause2")).getValue() == 519, 30000);
        // the reset takes the call control down: it unregisters from the server
        waitFor(() -> server.countReceived(0x27) > unregisters, 30000);
    }
}
