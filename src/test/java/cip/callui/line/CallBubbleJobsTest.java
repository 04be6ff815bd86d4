package cip.callui.line;

import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallState;
import cip.callagent.LineProperty;
import app.PhoneUp;
import cip.callui.CallUi;
import cip.display.Rect;
import cip.display.Skin;
import cip.g3.userio.NativeKeypad;
import cip.props.PropertyManagerServices;
import cip.sccp.CallServerPhone;
import cip.sys.SystemManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;


import static cip.sccp.CallServerPhone.softKeys;
import static cip.sccp.CallServerPhone.waitFor;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The call bubble of the call-UI module's line overview follows a placed call, with the
 * phone registered with the call server stand-in on loopback (its configuration file from
 * tftpd-hpa naming the stand-in's port).
 */
@ExtendWith(CallServerPhone.class)
class CallBubbleJobsTest
{
    static OverViewModel model()
    {
        return (OverViewModel) ((CallUi) SystemManager.getModule("callui")).getOverview().getModel();
    }

    /** A placed call gets its presenter and bubble, which follow it until it ends. */
    @Test
    void callBubbleFollowsAPlacedCall() throws Exception
    {
        waitFor(() -> model().isConnected(), 30000);
        String device = CallServerPhone.device();
        CallAgent.getInstance().placeCall("2001");
        waitFor(() -> model().getCurrentPresenter() != null, 30000);
        waitFor(() -> model().getCallInfo() != CallState.inactive, 30000);
        // the call's bubble, on the call's line
        waitFor(() -> model().getLineView(model().currentLine) != null, 30000);
        String line = ((LineProperty) pm().getProperty("device.callagent.lines.1")).getDescription();
        CallAgent.getInstance().endCallForApp(line, "", CallAction.END);
        waitFor(() -> CallServerPhone.server.callState(device) == 0, 30000);
        waitFor(() -> model().getCurrentPresenter() == null, 30000);
    }

    /**
     * Digits typed on the idle keypad start dialling: the call is placed through the server
     * with them, its call screens show it (ringing out, with the server's soft keys on the
     * bar, whose EndCall ends it), and it lands in the placed calls.
     */
    @Test
    void idleKeypadDigitsPlaceACall() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null, 30000);
        String device = CallServerPhone.device();
        CallHistoryProperty placed = (CallHistoryProperty) pm().getProperty("device.calls.placed");
        int before = placed.getCount();
        // the first digit makes the call; the call screens show it in focus, dialling
        NativeKeypad.press("2");
        waitFor(() -> model().getCallInfo() != CallState.inactive && model().getLineView(model().currentLine) != null
                && SystemManager.getApplicationManager().getFocusApplication() == SystemManager.getModule("callui")
                && OverViewContainer.hasKeyPadListener(), 30000);
        // the digit is drawn in the bubble's top row, where the number shows as it rings out
        waitFor(() -> PhoneUp.lightPixels(new Rect(100, 87, 140, 21)) > 5, 30000);
        // the next digits go to the dialling call; with the fourth the server has the number
        for (String key : new String[] { "0", "0", "2" })
            NativeKeypad.press(key);
        waitFor(() -> CallServerPhone.server.dialled(device).contains("2002"), 30000);
        // the call screens follow it ringing out, with the server's ring-out keys on the bar (the
        // off-hook keys before them, Redial and EndCall, may still be drawn as the state changes)
        waitFor(() -> model().getCallInfo() == CallState.ringOut && softKeys().contains("EndCall") && !softKeys().contains("Redial"), 30000);
        // its bubble, under the lines' rows, shows the number dialled; the lamp of line key 1 is lit
        waitFor(() -> PhoneUp.lightPixels(BUBBLE) > 20, 30000);
        assertNotEquals(1, NativeKeypad.getLed(3, 1), "line key 1's lamp");
        assertEquals(1, NativeKeypad.getLed(3, 2), "line key 2's lamp");
        NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && placed.getCount() == before + 1, 30000);
        assertEquals("2002", placed.getLatestCall().getNumber());
        // the bubble is gone, and the idle soft keys are back
        waitFor(() -> PhoneUp.lightPixels(BUBBLE) == 0 && softKeys().contains("NewCall"), 30000);
    }

    /** The screen's area (under the rows of the lines and the speed dial) where a call's bubble shows its text. */
    static final Rect BUBBLE = new Rect(100, 85, 162, 50);

    /**
     * The idle screen shows line 1's number on its key's row (the top one), and the bar has
     * the server's on-hook soft keys (sent for line 0 after registration); NewCall takes a line
     * off hook.
     */
    @Test
    void idleScreenShowsTheLineAndItsSoftKeysAct() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null && softKeys().contains("NewCall"), 30000);
        waitFor(() -> PhoneUp.lightPixels(new Rect(17, 22, 245, 21)) > 20, 30000);
        String device = CallServerPhone.device();
        NativeKeypad.press("soft" + (softKeys().indexOf("NewCall") + 1));
        waitFor(() -> CallServerPhone.server.callState(device) == 1 && softKeys().contains("EndCall"), 30000);
        NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && model().getCurrentPresenter() == null
                && softKeys().contains("NewCall"), 30000);
    }

    /**
     * Going off hook at idle takes a line (the server has the phone off hook with dial tone,
     * the call screens show the call and take the keypad), the digits typed then place the call,
     * and going on hook ends it (the server gets OnHook). On hook at idle, a call rung in and
     * answered with its Answer soft key takes no further line (the phone sends no OffHook), and
     * going on hook does not end it (EndCall does).
     */
    @Test
    void offHookAndDigitsPlaceACall() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null, 30000);
        String device = CallServerPhone.device();
        int dialled = CallServerPhone.server.dialled(device).size();
        NativeKeypad.press("offhook");
        waitFor(() -> CallServerPhone.server.callState(device) == 1 && model().getCallInfo() != CallState.inactive
                && SystemManager.getApplicationManager().getFocusApplication() == SystemManager.getModule("callui")
                && OverViewContainer.hasKeyPadListener(), 30000);
        for (String key : new String[] { "2", "0", "0", "3" })
            NativeKeypad.press(key);
        waitFor(() -> CallServerPhone.server.dialled(device).size() > dialled, 30000);
        assertEquals("2003", CallServerPhone.server.dialled(device).get(dialled));
        waitFor(() -> model().getCallInfo() == CallState.ringOut, 30000);
        int onHooks = CallServerPhone.server.countReceived(0x07);
        NativeKeypad.press("onhook");
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && model().getCurrentPresenter() == null, 30000);
        assertEquals(onHooks + 1, CallServerPhone.server.countReceived(0x07));

        NativeKeypad.press("onhook");
        int offHooks = CallServerPhone.server.countReceived(0x06);
        assertTrue(CallServerPhone.server.ring(CallServerPhone.server.numberOf(device), "3001", "Caller"));
        waitFor(() -> model().getCallInfo() == CallState.ringIn && softKeys().contains("Answer"), 30000);
        NativeKeypad.press("soft" + (softKeys().indexOf("Answer") + 1));
        waitFor(() -> CallServerPhone.server.callState(device) == 5 && softKeys().contains("EndCall"), 30000);
        Thread.sleep(1000);
        // connected, the bubble's top row still shows the caller's number (right of the name's start)
        assertTrue(PhoneUp.lightPixels(new Rect(100, 87, 140, 21)) > 20, "number on the connected call's bubble");
        assertEquals(offHooks, CallServerPhone.server.countReceived(0x06), CallServerPhone.server.describe());
        // on the speaker, going on hook leaves the call up (the phone is on hook already); EndCall ends it
        NativeKeypad.press("onhook");
        Thread.sleep(1000);
        assertEquals(5, CallServerPhone.server.callState(device), "on hook on the speaker");
        NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && model().getCurrentPresenter() == null, 30000);
    }

    /**
     * Going off hook while a call rings in answers it: the phone sends OffHook, the call is
     * connected on the handset (the speaker stays off) with its bubble showing the caller; a second
     * call ending leaves them; going on hook ends it.
     */
    @Test
    void offHookAnswersARingingCall() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null, 30000);
        String device = CallServerPhone.device();
        int offHooks = CallServerPhone.server.countReceived(0x06);
        // line 2's and the speed dial's rows stay drawn while the call rings (its bubble goes under them)
        final int[] rows = new int[1];
        waitFor(() -> (rows[0] = PhoneUp.lightPixels(ROWS)) > 20, 30000);
        assertTrue(CallServerPhone.server.ring(CallServerPhone.server.numberOf(device), "3004", "Dave"));
        waitFor(() -> model().getCallInfo() == CallState.ringIn && softKeys().contains("Answer")
                && PhoneUp.lightPixels(BUBBLE) > 20, 30000);
        assertTrue(PhoneUp.lightPixels(ROWS) >= rows[0], "the rows under line 1's");
        // Line 1's row shows an icon ringing, and another one connected
        final int[][] ringing = new int[1][];
        waitFor(() -> PhoneUp.lightPixels(new Rect(298, 22, 22, 21)) > 20 && (ringing[0] = area(298, 22, 22, 21)).length > 0, 30000);
        NativeKeypad.press("offhook");
        waitFor(() -> CallServerPhone.server.callState(device) == 5 && softKeys().contains("EndCall")
                && PhoneUp.lightPixels(new Rect(100, 87, 140, 21)) > 20, 30000);
        assertEquals(offHooks + 1, CallServerPhone.server.countReceived(0x06));
        waitFor(() -> PhoneUp.lightPixels(new Rect(298, 22, 22, 21)) > 20 && !java.util.Arrays.equals(ringing[0], area(298, 22, 22, 21)), 30000);
        assertFalse(((cip.props.BooleanProperty) pm().getProperty("device.mediamanager.speakeractive")).getValue());
        // A second call rings on line 2 (the stand-in numbers the lines one after the other) and
        // gives up: the connected call's bubble stays drawn and its keys stay on the bar
        String line2 = String.valueOf(Integer.parseInt(CallServerPhone.server.numberOf(device)) + 1);
        assertTrue(CallServerPhone.server.ring(line2, "3007", "Fred"));
        waitFor(() -> CallServerPhone.server.describe().contains(":2:4"), 30000);
        Thread.sleep(1000);
        assertTrue(CallServerPhone.server.hangUp(line2));
        waitFor(() -> !CallServerPhone.server.describe().contains(":2:"), 30000);
        Thread.sleep(1500);
        assertTrue(PhoneUp.lightPixels(new Rect(100, 87, 140, 21)) > 20, "the connected call's bubble");
        assertTrue(softKeys().contains("EndCall") && !softKeys().contains("NewCall"), softKeys().toString());
        NativeKeypad.press("onhook");
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && model().getCurrentPresenter() == null, 30000);
        // After the call's four keys the idle bar's three are drawn alone, the fourth's place left empty
        waitFor(() -> softKeys().contains("NewCall") && java.util.Arrays.equals(area(192, 212, 64, 22),
                java.util.stream.IntStream.generate(() -> 0xff000000).limit(64 * 22).toArray()), 30000);
    }

    /**
     * A call on line 2 gets the server's keys for it (EndCall ends it), also after a call
     * on line 1 had them.
     */
    @Test
    void aCallOnLine2GetsItsKeys() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null && softKeys().contains("NewCall"), 30000);
        String device = CallServerPhone.device();
        NativeKeypad.press("soft" + (softKeys().indexOf("NewCall") + 1));
        waitFor(() -> CallServerPhone.server.callState(device) == 1 && softKeys().contains("EndCall"), 30000);
        NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
        waitFor(() -> model().getCurrentPresenter() == null && softKeys().contains("NewCall"), 30000);
        Thread.sleep(1000);
        final int[][] idle = new int[1][];
        waitFor(() -> (idle[0] = rows()).length > 0, 30000);
        NativeKeypad.press("line2");
        waitFor(() -> CallServerPhone.server.describe().contains(":2:1") && softKeys().contains("EndCall"), 30000);
        NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && model().getCurrentPresenter() == null, 30000);
        // The rows after the call are those before it (no icon left at the right of line 2's
        // row, no label drawn again over itself)
        waitFor(() -> java.util.Arrays.equals(idle[0], rows()), 30000);
        // A call to the phone's own line (two bubbles on line 1) ended from the ringing-in
        // one (chosen with down): no bubble is left under the rows
        final int[] bubbles = area(0, 85, 320, 100);
        for (char c : CallServerPhone.server.numberOf(device).toCharArray())
            NativeKeypad.press(String.valueOf(c));
        waitFor(() -> CallServerPhone.server.describe().contains(":1:4"), 30000);
        Thread.sleep(1000);
        NativeKeypad.press("down");
        waitFor(() -> softKeys().contains("Answer") && PhoneUp.lightPixels(new Rect(100, 140, 162, 45)) > 20, 30000);
        NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && model().getCurrentPresenter() == null, 30000);
        waitFor(() -> java.util.Arrays.equals(bubbles, area(0, 85, 320, 100)), 30000);
    }

    /**
     * A call from line 1 to line 2 (the stand-in numbers the lines one after the other):
     * line 2's row shows the icons line 1's does (the example's lines are no intercom lines), both
     * rows ringing, then both connected once line 2 answers; the idle rows after it are those before.
     */
    @Test
    void bothRowsShowTheStateOfTheirCalls() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null && softKeys().contains("NewCall"), 30000);
        Thread.sleep(1000);
        final int[] idle = rows();
        String device = CallServerPhone.device();
        for (char c : String.valueOf(Integer.parseInt(CallServerPhone.server.numberOf(device)) + 1).toCharArray())
            NativeKeypad.press(String.valueOf(c));
        final int[][] ringing = new int[1][];
        waitFor(() -> CallServerPhone.server.describe().contains(":2:4") && PhoneUp.lightPixels(new Rect(298, 22, 22, 21)) > 20
                && java.util.Arrays.equals(ringing[0] = area(298, 22, 22, 21), area(298, 43, 22, 21)), 30000);
        NativeKeypad.press("line2");
        waitFor(() -> CallServerPhone.server.describe().contains(":2:5") && PhoneUp.lightPixels(new Rect(298, 22, 22, 21)) > 20
                && !java.util.Arrays.equals(ringing[0], area(298, 22, 22, 21)) && java.util.Arrays.equals(area(298, 22, 22, 21), area(298, 43, 22, 21)), 30000);
        for (int i = 0; i < 4 && CallServerPhone.server.callState(device) != 0; i++) {
            NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
            Thread.sleep(1000);
        }
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && java.util.Arrays.equals(idle, rows()), 30000);
    }

    /**
     * A line drawn while the settings have the focus (as a new registration's are) is not
     * drawn over them: the overview draws only while it has the focus.
     */
    @Test
    void linesAreNotDrawnOverTheSettings() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null, 30000);
        NativeKeypad.press("settings");
        waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() != SystemManager.getModule("callui"), 30000);
        Thread.sleep(1000);
        final int[][] page = new int[1][];
        waitFor(() -> (page[0] = rows()).length > 0, 30000);
        new OverViewControlListener(model()).onLine(((LineProperty) pm().getProperty("device.callagent.lines.1")).getStatus());
        Thread.sleep(1000);
        assertArrayEquals(page[0], rows());
        NativeKeypad.press("soft3");
        waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() == SystemManager.getModule("callui"), 30000);
    }

    /**
     * The rows' icons (the speed dial's at the right of row 3) are not drawn under the
     * settings, and the idle screen after them is the one before. Settings left open behind a
     * call (speaker) are not drawn under the idle screen after it, and the Settings key draws them again.
     */
    @Test
    void rowIconsAreNotDrawnUnderTheSettings() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null && softKeys().contains("NewCall"), 30000);
        Thread.sleep(1000);
        final int[] idle = rows(), black = java.util.stream.IntStream.generate(() -> 0xff000000).limit(22 * 21).toArray();
        assertFalse(java.util.Arrays.equals(black, area(298, 64, 22, 21)), "the speed dial's icon");
        NativeKeypad.press("settings");
        waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() != SystemManager.getModule("callui")
                && java.util.Arrays.equals(black, area(298, 64, 22, 21)), 30000);
        Thread.sleep(1000);
        final int[] settings = rows();
        String device = CallServerPhone.device();
        NativeKeypad.press("speaker");
        waitFor(() -> CallServerPhone.server.callState(device) == 1 && model().getCurrentPresenter() != null, 30000);
        NativeKeypad.press("speaker");
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && java.util.Arrays.equals(idle, rows()), 30000);
        NativeKeypad.press("settings");
        waitFor(() -> java.util.Arrays.equals(settings, rows()), 30000);
        NativeKeypad.press("settings");
        waitFor(() -> java.util.Arrays.equals(idle, rows()), 30000);
    }

    /** The screen's rows of the lines and the speed dial, to the screen's right edge. */
    static int[] rows()
    {
        return area(0, 22, 320, 63);
    }

    /** The screen's pixels in the area. */
    static int[] area(int x, int y, int width, int height)
    {
        try {
            return javax.imageio.ImageIO.read(new java.io.File(System.getProperty("phone.screen.png", "screen.png")))
                    .getRGB(x, y, width, height, null, 0, width);
        } catch (Exception beingWritten) {
            return new int[0];
        }
    }

    /**
     * With three calls shown (one held for a consult call, the consult call, a call
     * answered on line 2), each with its own bubble, one under the other, down moves the highlight
     * from call to call, the call's keys on the bar and its bubble drawn selected: the held call's
     * Resume resumes it.
     */
    @Test
    void downChoosesTheCallTheKeysActOn() throws Exception
    {
        String device = line2DialledBesideAConsultCall("3011", "Jo");
        assertNotEquals(((Rect) model().getLineView("LINE1").currentHolder().bounds).getY(),
                ((Rect) model().getLineView("LINE2").currentHolder().bounds).getY());
        NativeKeypad.press("line2");
        waitFor(() -> CallServerPhone.server.describe().contains(":2:5") && softKeys().contains("Hold"), 30000);
        final int[] selected = Skin.callBubbleSelectedImageOrBlank().getPixels(new Rect(0, 0, 1, 1));
        for (int i = 0; i < 6 && (i < 3 || !softKeys().contains("Resume")); i++) {
            NativeKeypad.press("down");
            Thread.sleep(1000);
            // the chosen call's bubble is drawn selected: the held call's (the top one) while its keys are on the bar
            waitFor(() -> softKeys().contains("Resume") == java.util.Arrays.equals(selected, area(240, 130, 1, 1)), 30000);
        }
        NativeKeypad.press("soft" + (softKeys().indexOf("Resume") + 1));
        waitFor(() -> !CallServerPhone.server.describe().contains(":1:8"), 30000);
        for (int i = 0; i < 6 && CallServerPhone.server.callState(device) != 0; i++) {
            NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
            Thread.sleep(1000);
        }
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && model().getCurrentPresenter() == null, 30000);
    }

    /**
     * With three calls (one held for a consult call, the consult call, a call answered on
     * line 2) the chosen call's bubble is seen whole, in one of the two places under the rows above
     * the prompt line: line 2's, chosen as it is answered, and each one down chooses (the rows stay
     * drawn as the bubbles scroll).
     */
    @Test
    void theChosenOfThreeCallsIsSeenWhole() throws Exception
    {
        String device = line2DialledBesideAConsultCall("3018", "Cy");
        NativeKeypad.press("line2");
        final int[][] rows = new int[1][];
        waitFor(() -> CallServerPhone.server.describe().contains(":2:5") && softKeys().contains("Hold")
                && (rows[0] = area(0, 22, 262, 63)).length > 0, 30000);
        final int[] selected = Skin.callBubbleSelectedImageOrBlank().getPixels(new Rect(0, 0, 1, 1));
        // down moves the choice round the three calls, back to line 2's
        for (int i = 0; i <= 3; i++) {
            if (i > 0) {
                final int[][] drawn = new int[1][];
                waitFor(() -> (drawn[0] = area(0, 85, 262, 100)).length > 0, 30000);
                NativeKeypad.press("down");
                waitFor(() -> area(0, 85, 262, 100).length > 0 && !java.util.Arrays.equals(drawn[0], area(0, 85, 262, 100)), 30000);
            }
            // the chosen bubble is drawn selected from its top row to its bottom one: the held call's
            // (its Resume on the bar) in the first place (85), the others' in the second (135)
            waitFor(() -> java.util.Arrays.equals(rows[0], area(0, 22, 262, 63)) && java.util.Arrays.equals(selected, area(240, 85, 1, 1))
                    == softKeys().contains("Resume") && java.util.Arrays.equals(selected, area(240, 134, 1, 1)) == softKeys().contains("Resume")
                    && java.util.Arrays.equals(selected, area(240, 135, 1, 1)) != softKeys().contains("Resume")
                    && java.util.Arrays.equals(selected, area(240, 184, 1, 1)) != softKeys().contains("Resume"), 30000);
        }
        // line 2's call ends with its EndCall (the consult call with it), then the held call with its own
        NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
        waitFor(() -> !CallServerPhone.server.describe().contains(":2:") && softKeys().contains("Resume"), 30000);
        NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && model().getCurrentPresenter() == null, 30000);
    }

    /** On the idle phone, a call held for a consult call, the consult call, and line 2 dialled from it ringing out; the phone's device name. */
    private static String line2DialledBesideAConsultCall(String number, String name) throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null, 30000);
        String device = CallServerPhone.device();
        heldForAConsultCall(device, number, name);
        for (char c : String.valueOf(Integer.parseInt(CallServerPhone.server.numberOf(device)) + 1).toCharArray())
            NativeKeypad.press(String.valueOf(c));
        waitFor(() -> CallServerPhone.server.describe().contains(":2:4") && model().getLineView("LINE2") != null, 30000);
        return device;
    }

    /** A call rung in from the number, answered, then held for a consult call (Confrn), which dials. */
    private static void heldForAConsultCall(String device, String number, String name) throws Exception
    {
        assertTrue(CallServerPhone.server.ring(CallServerPhone.server.numberOf(device), number, name));
        waitFor(() -> softKeys().contains("Answer"), 30000);
        NativeKeypad.press("soft" + (softKeys().indexOf("Answer") + 1));
        waitFor(() -> softKeys().contains("Confrn"), 30000);
        NativeKeypad.press("soft" + (softKeys().indexOf("Confrn") + 1));
        waitFor(() -> CallServerPhone.server.describe().contains(":1:1") && softKeys().contains("Redial"), 30000);
    }

    /**
     * A call rung in while the settings are in front stays behind them; answered off hook,
     * it comes to the front with its keys, as one answered with Answer does.
     */
    @Test
    void aCallAnsweredOverTheSettingsComesToTheFront() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null, 30000);
        String device = CallServerPhone.device();
        NativeKeypad.press("settings");
        waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() != SystemManager.getModule("callui"), 30000);
        assertTrue(CallServerPhone.server.ring(CallServerPhone.server.numberOf(device), "3014", "Max"));
        waitFor(() -> model().getCallInfo() == CallState.ringIn, 30000);
        Thread.sleep(1000);
        assertFalse(softKeys().contains("Answer"), softKeys().toString());
        NativeKeypad.press("offhook");
        waitFor(() -> CallServerPhone.server.callState(device) == 5 && softKeys().contains("EndCall")
                && SystemManager.getApplicationManager().getFocusApplication() == SystemManager.getModule("callui"), 30000);
        NativeKeypad.press("onhook");
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && model().getCurrentPresenter() == null, 30000);
        NativeKeypad.press("settings");
        // their Exit once their keys are on the bar (the focus comes before them)
        waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() == SystemManager.getModule("settings")
                && softKeys().contains("Exit"), 30000);
        NativeKeypad.press("soft" + (softKeys().indexOf("Exit") + 1));
        waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() == SystemManager.getModule("callui"), 30000);
    }

    /**
     * One bubble alone is drawn chosen, the one whose keys are on the bar: after Confrn the
     * consult call's, not also the held call's above it. With a call ringing out on line 1 to
     * line 2, the first down chooses the call ringing in there (its Answer on the bar).
     */
    @Test
    void oneBubbleIsChosenAndDownMovesOnFromIt() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null, 30000);
        String device = CallServerPhone.device();
        heldForAConsultCall(device, "3015", "Lou");
        Thread.sleep(1000);
        final int[] selected = Skin.callBubbleSelectedImageOrBlank().getPixels(new Rect(0, 0, 1, 1));
        assertArrayEquals(selected, area(240, 150, 1, 1), "the consult call's bubble");
        assertFalse(java.util.Arrays.equals(selected, area(240, 130, 1, 1)), "the held call's bubble");
        for (int i = 0; i < 6 && CallServerPhone.server.callState(device) != 0; i++) {
            NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
            Thread.sleep(1000);
        }
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && model().getCurrentPresenter() == null, 30000);
        for (char c : String.valueOf(Integer.parseInt(CallServerPhone.server.numberOf(device)) + 1).toCharArray())
            NativeKeypad.press(String.valueOf(c));
        waitFor(() -> CallServerPhone.server.describe().contains(":2:4") && model().getLineView("LINE2") != null
                && softKeys().contains("EndCall"), 30000);
        Thread.sleep(1000);
        assertFalse(softKeys().contains("Answer"), softKeys().toString());
        NativeKeypad.press("down");
        waitFor(() -> softKeys().contains("Answer"), 30000);
        NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && model().getCurrentPresenter() == null, 30000);
    }

    /**
     * When the first of two calls ends, the other's bubble moves up to its place, drawn there
     * chosen (its keys on the bar), and no bubble is left under it.
     */
    @Test
    void theBubbleLeftMovesUpWhenACallEnds() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null && softKeys().contains("NewCall"), 30000);
        Thread.sleep(1000);
        final int[] under = area(0, 140, 320, 45);
        String device = CallServerPhone.device();
        assertTrue(CallServerPhone.server.ring(CallServerPhone.server.numberOf(device), "3016", "Ada"));
        waitFor(() -> softKeys().contains("Answer"), 30000);
        NativeKeypad.press("soft" + (softKeys().indexOf("Answer") + 1));
        waitFor(() -> softKeys().contains("Hold"), 30000);
        final int top = ((Rect) model().getLineView("LINE1").currentHolder().bounds).getY();
        final String line2 = String.valueOf(Integer.parseInt(CallServerPhone.server.numberOf(device)) + 1);
        assertTrue(CallServerPhone.server.ring(line2, "3017", "Ben"));
        waitFor(() -> model().getLineView("LINE2") != null, 30000);
        Thread.sleep(1000);
        for (int i = 0; i < 3 && !softKeys().contains("Hold"); i++) {
            NativeKeypad.press("down");
            Thread.sleep(1000);
        }
        NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
        waitFor(() -> model().getLineView("LINE1") == null && softKeys().contains("Answer"), 30000);
        assertEquals(top, ((Rect) model().getLineView("LINE2").currentHolder().bounds).getY());
        final int[] selected = Skin.callBubbleSelectedImageOrBlank().getPixels(new Rect(0, 0, 1, 1));
        waitFor(() -> java.util.Arrays.equals(selected, area(240, 130, 1, 1)) && java.util.Arrays.equals(under, area(0, 140, 320, 45)), 30000);
        CallServerPhone.server.hangUp(line2);
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && model().getCurrentPresenter() == null, 30000);
    }

    /**
     * A volume change in a call puts the volume's Save key on the bar; when it goes (not
     * saved) the bar has the call's keys again.
     */
    @Test
    void theCallsKeysComeBackAfterAVolumeChange() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null, 30000);
        String device = CallServerPhone.device();
        assertTrue(CallServerPhone.server.ring(CallServerPhone.server.numberOf(device), "3012", "Kim"));
        waitFor(() -> softKeys().contains("Answer"), 30000);
        NativeKeypad.press("soft" + (softKeys().indexOf("Answer") + 1));
        waitFor(() -> softKeys().contains("Hold"), 30000);
        NativeKeypad.press("volup");
        waitFor(() -> softKeys().contains("Save"), 30000);
        waitFor(() -> softKeys().contains("Hold"), 30000);
        // Save, while shown, saves the volume and leaves the call up (not its first key, Hold)
        NativeKeypad.press("volup");
        waitFor(() -> softKeys().contains("Save"), 30000);
        NativeKeypad.press("soft" + (softKeys().indexOf("Save") + 1));
        waitFor(() -> softKeys().contains("Hold"), 30000);
        assertEquals(5, CallServerPhone.server.callState(device));
        NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && model().getCurrentPresenter() == null, 30000);
    }

    /**
     * One press of the headset key is one hook change: at idle it takes line 1 off hook on the
     * headset (one OffHook), the next press ends the call and the headset is off; a call ringing in
     * is answered by one press (no second call) and ended by the next.
     */
    @Test
    void theHeadsetKeyTakesTheLineOnce() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null && softKeys().contains("NewCall"), 30000);
        String device = CallServerPhone.device();
        int offHooks = CallServerPhone.server.countReceived(0x06);
        NativeKeypad.press("headset");
        waitFor(() -> CallServerPhone.server.callState(device) == 1 && headset() && softKeys().contains("EndCall"), 30000);
        NativeKeypad.press("headset");
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && !headset() && cip.mmgr.AudioPath.getAudioPath() == 7, 30000);
        assertEquals(offHooks + 1, CallServerPhone.server.countReceived(0x06));
        assertTrue(CallServerPhone.server.ring(CallServerPhone.server.numberOf(device), "3061", "Bo"));
        waitFor(() -> softKeys().contains("Answer"), 30000);
        NativeKeypad.press("headset");
        waitFor(() -> CallServerPhone.server.callState(device) == 5 && headset() && softKeys().contains("Hold"), 30000);
        NativeKeypad.press("headset");
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && !headset() && cip.mmgr.AudioPath.getAudioPath() == 7, 30000);
        assertEquals(offHooks + 2, CallServerPhone.server.countReceived(0x06));
        waitFor(() -> model().getCurrentPresenter() == null, 30000);
    }

    /** A line taken with the speaker key and ended by EndCall leaves the speaker off. */
    @Test
    void endCallTurnsTheSpeakerOff() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null && softKeys().contains("NewCall"), 30000);
        String device = CallServerPhone.device();
        cip.props.BooleanProperty speaker = (cip.props.BooleanProperty) pm().getProperty("device.mediamanager.speakeractive");
        NativeKeypad.press("speaker");
        waitFor(() -> CallServerPhone.server.callState(device) == 1 && speaker.getValue() && softKeys().contains("EndCall"), 30000);
        NativeKeypad.press("soft" + (softKeys().indexOf("EndCall") + 1));
        waitFor(() -> CallServerPhone.server.callState(device) == 0 && !speaker.getValue() && cip.mmgr.AudioPath.getAudioPath() == 7, 30000);
        waitFor(() -> model().getCurrentPresenter() == null, 30000);
    }

    /**
     * With the speaker disabled the phone has no device to take a line on with the
     * handset on hook: digits typed at idle make no call, an off hook the server reports (a number
     * dialled, the Answer soft key) is answered by one OnHook and no OffHook, with no call left at
     * the server, and the phone's media is back on hook.
     */
    @Test
    void withTheSpeakerDisabledOnHookTakesNoLine() throws Exception
    {
        waitFor(() -> model().isConnected() && model().getCurrentPresenter() == null && softKeys().contains("NewCall"), 30000);
        String device = CallServerPhone.device();
        cip.props.BooleanProperty speaker = (cip.props.BooleanProperty) pm().getProperty("device.settings.config.vendorconfig.speakerenable");
        cip.props.BooleanProperty features = (cip.props.BooleanProperty) pm().getProperty("device.callagent.callfeaturesenabled");
        speaker.setValue(false);
        try {
            waitFor(() -> !features.getValue(), 30000);
            int offHooks = CallServerPhone.server.countReceived(0x06);
            int onHooks = CallServerPhone.server.countReceived(0x07);
            int softKeyEvents = CallServerPhone.server.countReceived(0x26);
            NativeKeypad.press("2");
            Thread.sleep(500);
            CallAgent.getInstance().placeCall("2000");
            waitFor(() -> CallServerPhone.server.countReceived(0x07) == onHooks + 1 && CallServerPhone.server.callState(device) == 0, 30000);
            assertTrue(CallServerPhone.server.ring(CallServerPhone.server.numberOf(device), "3001", "Caller"));
            waitFor(() -> softKeys().contains("Answer"), 30000);
            NativeKeypad.press("soft" + (softKeys().indexOf("Answer") + 1));
            waitFor(() -> CallServerPhone.server.countReceived(0x07) == onHooks + 2 && CallServerPhone.server.callState(device) == 0, 30000);
            Thread.sleep(1000);
            assertEquals(offHooks, CallServerPhone.server.countReceived(0x06), CallServerPhone.server.describe());
            assertEquals(onHooks + 2, CallServerPhone.server.countReceived(0x07));
            // the soft key events: the number dialled's new call and Answer, none for the digit
            assertEquals(softKeyEvents + 2, CallServerPhone.server.countReceived(0x26));
            assertEquals(0, CallServerPhone.server.callState(device));
            waitFor(() -> model().getCurrentPresenter() == null && cip.mmgr.AudioPath.getAudioPath() == 7, 30000);
        } finally {
            speaker.setValue(true);
            waitFor(features::getValue, 30000);
        }
    }

    static boolean headset()
    {
        return ((cip.props.BooleanProperty) pm().getProperty("device.mediamanager.headsetstate")).getValue();
    }

    /** The rows of line 2 and the speed dial on the idle screen. */
    static final Rect ROWS = new Rect(17, 43, 245, 42);

    static PropertyManagerServices pm()
    {
        return SystemManager.getPropertyManager();
    }
}
