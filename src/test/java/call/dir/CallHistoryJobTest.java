package call.dir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.PhoneUp;
import cip.authui.ListScreen;
import cip.authui.MenuItem;
import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallState;
import cip.callagent.LineProperty;
import cip.comp.ComponentView;
import cip.g3.userio.NativeKeypad;
import cip.props.PropertyManagerServices;
import cip.sccp.CallServerPhone;
import cip.sys.SystemManager;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * With the phone registered with the call server stand-in (its configuration file from
 * tftpd-hpa), the directories' missed calls list is empty before any call (only Back, which
 * leaves it); after a placed and an answered call, the placed calls list shows the placed call
 * with its soft keys, and Details its lines; Dial from the entry calls its number through the server (the list is
 * hidden under the call and shown again with the Directories key), Delete takes one
 * entry away, Clear all of them, and Back leaves the list.
 */
@ExtendWith(CallServerPhone.class)
@TestMethodOrder(MethodOrderer.MethodName.class)
class CallHistoryJobTest {
    static PropertyManagerServices pm() {
        return SystemManager.getPropertyManager();
    }

    static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        final long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    static CallHistoryProperty history(String kind) {
        return (CallHistoryProperty) pm().getProperty("device.calls." + kind);
    }

    static String line() {
        return ((LineProperty) pm().getProperty("device.callagent.lines.1")).getDescription();
    }

    static String device() {
        return CallServerPhone.device();
    }

    static cip.callui.line.OverViewModel callUi() {
        return (cip.callui.line.OverViewModel) ((cip.callui.CallUi) SystemManager.getModule("callui")).getOverview().getModel();
    }

    /**
     * Waits until the call screens show a call (or, shown false, no call any more) and hold the
     * focus. The call UI raises itself once the call's focus reaches it (through the display
     * listener it registers with the call on the call agent's queue) and the focus moves once
     * the directories have yielded it on their own queue: a call ended before that (as a test
     * may, within a few hundred milliseconds) leaves the focus where it was, or takes it late.
     */
    static boolean callScreens(boolean shown) throws InterruptedException {
        return waitFor(() -> (callUi().getCallInfo() != CallState.inactive) == shown
                && SystemManager.getApplicationManager().getFocusApplication() == SystemManager.getModule("callui"), 30000);
    }

    /** A call from the number rings the phone; answered or not, the phone ends it. */
    static void incoming(String from, boolean answer) throws InterruptedException {
        assertTrue(CallServerPhone.server.ring(CallServerPhone.server.numberOf(device()), from, "Caller " + from));
        assertTrue(waitFor(() -> CallServerPhone.server.callState(device()) == 4, 30000), "ringing");
        // the phone shows the ringing call before it is answered
        assertTrue(waitFor(() -> callUi().getCallInfo() != CallState.inactive, 30000), "incoming call shown");
        if (answer) {
            CallAgent.getInstance().endCallForApp(line(), "", CallAction.ANSWER);
            assertTrue(waitFor(() -> CallServerPhone.server.callState(device()) == 5, 30000), "connected");
        }
        assertTrue(callScreens(true), "call screens");
        CallAgent.getInstance().endCallForApp(line(), "", CallAction.END);
        assertTrue(waitFor(() -> CallServerPhone.server.callState(device()) == 0, 30000), "ended");
        assertTrue(callScreens(false), "call screens after the call");
    }

    /**
     * Opens the call list at the position of the directories menu (the directories opened from
     * the main menu unless their menu is shown).
     */
    static ListScreen openList(CommDirectories dirs, int position) throws InterruptedException {
        if (!dirs.isActive()) {
            final cip.g3.menuapp.MenuApp menu = PhoneUp.openMenu();
            assertTrue(PhoneUp.waitFor(() -> menu.getOverview().getTopView() instanceof ListScreen
                    && ((ListScreen) menu.getOverview().getTopView()).isActive()));
            NativeKeypad.press("2");
        } else if (!dirs.isInFocus()) {
            // raised again by the Directories key (after a call took the focus)
            NativeKeypad.press("directories");
        }
        assertTrue(waitFor(() -> dirs.isInFocus() && dirs.getOverview().getTopView() instanceof DirMenuModel
                && ((ListScreen) dirs.getOverview().getTopView()).getItemCount() >= 3, 30000),
                () -> "directories menu: active " + dirs.isActive() + " focus " + dirs.isInFocus() + " top " + dirs.getOverview().getTopView()
                        + " focused " + SystemManager.getApplicationManager().getFocusApplication());
        final ListScreen menuList = (ListScreen) dirs.getOverview().getTopView();
        while (menuList.getSelectedIndex() != position) {
            final int at = menuList.getSelectedIndex();
            NativeKeypad.press(at < position ? "down" : "up");
            assertTrue(PhoneUp.waitFor(() -> menuList.getSelectedIndex() != at));
        }
        softKey("Select", menuList);
        assertTrue(waitFor(() -> dirs.getOverview().getTopView() instanceof CallHistoryListView, 30000), "call list");
        return (ListScreen) dirs.getOverview().getTopView();
    }

    /** Presses the soft key with the label once it is shown. */
    static void softKey(String label) throws InterruptedException {
        assertTrue(waitFor(() -> DirectoriesJobsTest.softKeys().contains(label), 30000), label + " in " + DirectoriesJobsTest.softKeys());
        NativeKeypad.press("soft" + (DirectoriesJobsTest.softKeys().indexOf(label) + 1));
    }

    /** The list is active and its soft keys are the application's (those the bar sends). */
    static boolean shown(ListScreen list) {
        final CommDirectories dirs = (CommDirectories) SystemManager.getModule("directories");
        return list.isActive() && dirs.getOverview().getTopView() == list
                && java.util.Arrays.equals(dirs.getDynamicFeatures(), list.getDynamicFeatures());
    }

    /** Presses the soft key with the label once the list's own soft keys are shown and settled. */
    static void softKey(String label, ListScreen list) throws InterruptedException {
        PhoneUp.awaitSoftKeysSettled(list, () -> shown(list));
        softKey(label);
    }

    @Test
    void callsAreListed() throws Exception {
        final CommDirectories dirs = (CommDirectories) SystemManager.getModule("directories");
        // no call yet: the missed calls list is empty and offers only Back, which leaves it
        final ListScreen empty = openList(dirs, 0);
        assertEquals(0, empty.getItemCount());
        assertTrue(waitFor(() -> java.util.Arrays.asList("", "", "Back", "", "").equals(DirectoriesJobsTest.softKeys()), 30000),
                () -> DirectoriesJobsTest.softKeys() + " focused " + SystemManager.getApplicationManager().getFocusApplication()
                        + " top " + dirs.getOverview().getTopView() + " keys " + java.util.Arrays.toString(dirs.getDynamicFeatures()));
        softKey("Back");
        assertTrue(waitFor(() -> empty.isRemoved() && dirs.getOverview().getTopView() instanceof DirMenuModel, 30000), "back");
        // the menu is back with its own soft keys
        final ListScreen menu = (ListScreen) dirs.getOverview().getTopView();
        assertTrue(waitFor(() -> shown(menu) && !DirectoriesJobsTest.softKeys().contains("Back"), 30000), DirectoriesJobsTest.softKeys().toString());

        // a placed and an answered call (the call screens take the focus meanwhile)
        final CallAgent agent = CallAgent.getInstance();
        agent.placeCall("2001");
        assertTrue(waitFor(() -> CallServerPhone.server.dialled(device()).contains("2001"), 30000));
        assertTrue(callScreens(true), "placed call shown");
        agent.endCallForApp(line(), "", CallAction.END);
        assertTrue(waitFor(() -> CallServerPhone.server.callState(device()) == 0 && history("placed").getCount() == 1, 30000), "placed");
        assertTrue(callScreens(false), "call screens after the call");
        incoming("3001", true);
        assertTrue(waitFor(() -> history("received").getCount() == 1, 30000), "received");

        // the placed calls list shows the call
        final ListScreen placed = openList(dirs, 2);
        assertTrue(waitFor(() -> placed.getItemCount() == 1, 30000), "entries " + placed.getItemCount());
        final CallHistoryRowData row = (CallHistoryRowData) ((MenuItem) placed.getItem(0)).data;
        assertEquals("2001", history("placed").getCall(row.index).getNumber());
        assertTrue(waitFor(() -> DirectoriesJobsTest.softKeys().contains("Details"), 30000), DirectoriesJobsTest.softKeys().toString());
        // Details shows the entry's call with only Back, which returns to the list and its keys
        softKey("Details", placed);
        assertTrue(waitFor(() -> dirs.getOverview().getTopView() instanceof CallDetailsScreen
                && java.util.Arrays.asList("", "", "Back", "", "").equals(DirectoriesJobsTest.softKeys()), 30000),
                dirs.getOverview().getTopView() + " " + DirectoriesJobsTest.softKeys());
        // its lines (the number called, the line, the time) are drawn under the title
        final cip.display.Rect mode = cip.display.Skin.modeWindow.getBounds();
        assertTrue(waitFor(() -> PhoneUp.lightPixels(new cip.display.Rect(mode.getX(), mode.getY() + 21, mode.getWidth(), 63)) > 100, 30000),
                "the details are drawn");
        softKey("Back");
        assertTrue(waitFor(() -> shown(placed) && DirectoriesJobsTest.softKeys().contains("Details"), 30000), DirectoriesJobsTest.softKeys().toString());
        // Dial from the entry places the call again
        final int dialled = CallServerPhone.server.dialled(device()).size();
        softKey("Dial", placed);
        assertTrue(waitFor(() -> CallServerPhone.server.dialled(device()).size() > dialled, 30000), CallServerPhone.server.dialled(device()).toString());
        assertEquals("2001", CallServerPhone.server.dialled(device()).get(dialled));
        assertTrue(callScreens(true), "dialled call shown");
        agent.endCallForApp(line(), "", CallAction.END);
        assertTrue(waitFor(() -> CallServerPhone.server.callState(device()) == 0 && history("placed").getCount() == 2, 30000),
                "placed " + history("placed").getCount());
        assertTrue(callScreens(false), "call screens after the call");
        // the list is not drawn under the call screens and the idle screen after them
        assertTrue(waitFor(() -> !placed.isShown() && !cip.display.Skin.modeWindow.isVisible(), 30000), "the list hidden");

        // back in the directories with the Directories key (the call took the focus) the list
        // shows both; its six soft keys take the bar's five as four and "more", which shows
        // Delete and Clear: Delete takes one entry away, Clear all, and Back leaves the list
        NativeKeypad.press("directories");
        assertTrue(waitFor(() -> dirs.isInFocus() && shown(placed) && placed.isShown() && placed.getItemCount() == 2, 30000), "entries " + placed.getItemCount());
        softKey("more", placed);
        assertTrue(waitFor(() -> java.util.Arrays.asList("Delete", "Clear", "", "", "more").equals(DirectoriesJobsTest.softKeys()), 30000),
                DirectoriesJobsTest.softKeys().toString());
        softKey("Delete");
        assertTrue(waitFor(() -> history("placed").getCount() == 1 && placed.getItemCount() == 1, 30000), () -> "deleted " + history("placed").getCount() + " " + placed.getItemCount());
        softKey("Clear", placed);
        assertTrue(waitFor(() -> history("placed").getCount() == 0 && placed.getItemCount() == 0, 30000), "cleared");
        softKey("Back", placed);
        assertTrue(waitFor(() -> placed.isRemoved() && dirs.getOverview().getTopView() instanceof DirMenuModel, 30000), "back");

        // Exit on the menu ends the directories; the Directories key opens them on a new menu
        softKey("Exit", (ListScreen) dirs.getOverview().getTopView());
        assertTrue(waitFor(() -> !dirs.isActive() && !dirs.isInFocus(), 30000), "exit");
        NativeKeypad.press("directories");
        assertTrue(waitFor(() -> dirs.isInFocus() && dirs.getOverview().getTopView() instanceof DirMenuModel
                && shown((ListScreen) dirs.getOverview().getTopView()), 30000), "opened again");
    }

    /**
     * (after callsAreListed, which leaves the directories' menu in focus): Call on a placed
     * call's entry opens its number in an edit dial, whose Dial calls it with the call screens
     * in front, as Dial on the list does.
     */
    @Test
    void theCallKeyOpensTheEntryInAnEditDial() throws Exception {
        final CommDirectories dirs = (CommDirectories) SystemManager.getModule("directories");
        // a call placed from the idle keypad, the directories left
        softKey("Exit", (ListScreen) dirs.getOverview().getTopView());
        assertTrue(callScreens(false), "idle");
        for (char c : "2004".toCharArray())
            NativeKeypad.press(String.valueOf(c));
        assertTrue(waitFor(() -> CallServerPhone.server.dialled(device()).contains("2004"), 30000), "dialled");
        CallAgent.getInstance().endCallForApp(line(), "", CallAction.END);
        assertTrue(waitFor(() -> CallServerPhone.server.callState(device()) == 0 && history("placed").getCount() == 1, 30000), "placed");
        assertTrue(callScreens(false), "call screens after the call");
        NativeKeypad.press("directories");
        assertTrue(waitFor(() -> dirs.isInFocus(), 30000), "directories");
        final ListScreen placed = openList(dirs, 2);
        softKey("Call", placed);
        assertTrue(waitFor(() -> dirs.getOverview().getTopView() instanceof DirectorySearchView
                && "2004".equals(((DirectorySearchView) dirs.getOverview().getTopView()).getTitleValue())
                && DirectoriesJobsTest.softKeys().contains("Close"), 30000),
                String.valueOf(dirs.getOverview().getTopView()));
        final int dialled = CallServerPhone.server.dialled(device()).size();
        softKey("Dial");
        assertTrue(waitFor(() -> CallServerPhone.server.dialled(device()).size() > dialled, 30000), "dialled again");
        assertEquals("2004", CallServerPhone.server.dialled(device()).get(dialled));
        assertTrue(callScreens(true), "dialled call shown");
        CallAgent.getInstance().endCallForApp(line(), "", CallAction.END);
        assertTrue(waitFor(() -> CallServerPhone.server.callState(device()) == 0, 30000), "ended");
        // the idle screen after the call; the Directories key shows the list again
        assertTrue(callScreens(false) && waitFor(() -> !placed.isShown(), 30000), "the list hidden");
        NativeKeypad.press("directories");
        assertTrue(waitFor(() -> dirs.isInFocus() && shown(placed) && placed.isShown(), 30000), "the list again");
    }

    /** Going off hook (the key given) at idle (its soft keys shown) takes a line with dial tone and dials nothing; on hook again. */
    static void lineAtIdle(String offHook, String onHook) throws InterruptedException {
        assertTrue(waitFor(() -> CallServerPhone.softKeys().contains("NewCall"), 30000), "idle");
        final int dialled = CallServerPhone.server.dialled(device()).size();
        NativeKeypad.press(offHook);
        assertTrue(waitFor(() -> CallServerPhone.server.callState(device()) == 1, 30000), "off hook");
        assertTrue(!waitFor(() -> CallServerPhone.server.dialled(device()).size() > dialled, 2000),
                offHook + " dialled " + CallServerPhone.server.dialled(device()));
        NativeKeypad.press(onHook);
        assertTrue(waitFor(() -> CallServerPhone.server.callState(device()) == 0, 30000), "on hook");
    }

    /**
     * (after theCallKeyOpensTheEntryInAnEditDial, which leaves the placed calls
     * in front): once the call of Dial on the list, or of going off hook over a pushed edit dial,
     * has taken the front, going off hook or the headset key at idle takes a line, and a further
     * EditDial push is shown.
     */
    @Test
    void whenTheCallTookTheFrontOffHookAtIdleTakesALine() throws Exception {
        final CommDirectories dirs = (CommDirectories) SystemManager.getModule("directories");
        softKey("Dial", (ListScreen) dirs.getOverview().getTopView());
        assertTrue(callScreens(true), "dialled call shown");
        CallAgent.getInstance().endCallForApp(line(), "", CallAction.END);
        assertTrue(callScreens(false), "idle");
        lineAtIdle("offhook", "onhook");

        final cip.service.Services services = (cip.service.Services) SystemManager.getModule("services");
        cip.push.UriRegistry.registerDefault("EditDial:2005");
        assertTrue(waitFor(() -> services.isInFocus() && services.getOverview().getTopView() instanceof DirectorySearchView, 30000), "edit dial");
        NativeKeypad.press("offhook");
        assertTrue(waitFor(() -> CallServerPhone.server.dialled(device()).contains("2005"), 30000), "dialled");
        NativeKeypad.press("onhook");
        assertTrue(callScreens(false), "idle after the edit dial's call");
        lineAtIdle("headset", "headset");
        cip.push.UriRegistry.registerDefault("EditDial:2006");
        assertTrue(waitFor(() -> services.getOverview().getTopView() instanceof DirectorySearchView
                && "2006".equals(((DirectorySearchView) services.getOverview().getTopView()).getTitleValue()), 30000), "shown");
        softKey("Close");
        assertTrue(waitFor(() -> !services.isActive(), 30000), "closed");
    }

    /**
     * (after whenTheCallTookTheFrontOffHookAtIdleTakesALine, which leaves the placed
     * calls under the idle screen): with a call ringing in over the list, going off hook answers it
     * and dials nothing.
     */
    @Test
    void withACallRingingInOffHookOverTheListAnswersIt() throws Exception {
        final CommDirectories dirs = (CommDirectories) SystemManager.getModule("directories");
        NativeKeypad.press("directories");
        assertTrue(waitFor(() -> dirs.isInFocus() && dirs.getOverview().getTopView() instanceof CallHistoryListView
                && shown((ListScreen) dirs.getOverview().getTopView()), 30000), "the list");
        final int dialled = CallServerPhone.server.dialled(device()).size();
        assertTrue(CallServerPhone.server.ring(CallServerPhone.server.numberOf(device()), "3002", "Carol"));
        assertTrue(waitFor(() -> callUi().getCallInfo() == CallState.ringIn, 30000), "ringing");
        NativeKeypad.press("offhook");
        assertTrue(waitFor(() -> CallServerPhone.server.callState(device()) == 5 && callUi().getCallInfo() == CallState.connected, 30000), "answered");
        assertEquals(dialled, CallServerPhone.server.dialled(device()).size());
        NativeKeypad.press("onhook");
        assertTrue(waitFor(() -> CallServerPhone.server.callState(device()) == 0, 30000), "ended");
        assertTrue(callScreens(false), "idle");
    }

    /**
     * (after withACallRingingInOffHookOverTheListAnswersIt, which leaves the
     * placed calls under the idle screen): a list opened after "more" was used on another one
     * starts on its first soft keys.
     */
    @Test
    void withMoreUsedOnOneListTheNextStartsOnItsFirstKeys() throws Exception {
        final CommDirectories dirs = (CommDirectories) SystemManager.getModule("directories");
        NativeKeypad.press("directories");
        assertTrue(waitFor(() -> dirs.isInFocus() && dirs.getOverview().getTopView() instanceof CallHistoryListView, 30000), "the list");
        softKey("Back", (ListScreen) dirs.getOverview().getTopView());
        // the received calls' second keys: Clear empties the list, Back leaves it
        final ListScreen received = openList(dirs, 1);
        softKey("more", received);
        softKey("Clear", received);
        softKey("Back", received);
        final ListScreen placed = openList(dirs, 2);
        assertTrue(waitFor(() -> shown(placed) && java.util.Arrays.asList("Dial", "Call", "Back", "Details", "more").equals(DirectoriesJobsTest.softKeys()), 30000),
                DirectoriesJobsTest.softKeys().toString());
    }
}
