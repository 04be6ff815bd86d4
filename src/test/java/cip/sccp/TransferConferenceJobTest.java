package cip.sccp;

import app.InputMode;
import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.callagent.CallSession;
import cip.callagent.CallState;
import cip.callagent.SoftKeyEvent;
import cip.g3.userio.NativeKeypad;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Transfer and conference through the server's soft keys (Trnsfer and Confrn, events 4 and
 * 13 of the stand-in's template): the first press (Trnsfer's on the soft key bar) holds the call
 * and opens a consult call, which dials the phone's line 2; line 2 answers; the second press
 * transfers (the caller goes to line 2, line 1 is left) or conferences (line 1 is connected again).
 */
@ExtendWith(CallServerPhone.class)
class TransferConferenceJobTest
{
    static final SoftKeyEvent TRANSFER = SoftKeyEvent.fromValue(4), CONFERENCE = SoftKeyEvent.fromValue(13);
    static final InputMode[] DIGITS = { InputMode.KEY_0, InputMode.KEY_1, InputMode.KEY_2, InputMode.KEY_3,
        InputMode.KEY_4, InputMode.KEY_5, InputMode.KEY_6, InputMode.KEY_7, InputMode.KEY_8, InputMode.KEY_9 };

    /** Presses the soft key on the first call in this state, once there is one. */
    static void press(CallState state, SoftKeyEvent key) throws Exception
    {
        CallSession[] found = new CallSession[1];
        waitFor(() -> (found[0] = call(state)) != null, 30000);
        found[0].featureInvoked(key, 0);
    }

    /** server.describe() lists "ref:line:state" for each call of the phone. */
    static boolean serverHas(String lineAndState)
    {
        return server.describe().contains(":" + lineAndState);
    }

    /**
     * A call from 3001 answered on line 1, then the soft key pressed (on the soft key bar, as a
     * user does, when its label is given), line 2 dialled and answered.
     */
    static void consultLine2(SoftKeyEvent key, String label) throws Exception
    {
        CallAgent agent = CallAgent.getInstance();
        ringAndAnswer("3001");
        if (label == null)
            press(CallState.connected, key);
        else
        {
            waitFor(() -> softKeys().contains(label), 30000);
            NativeKeypad.press("soft" + (softKeys().indexOf(label) + 1));
        }
        // held, and a consult call off hook on line 1
        waitFor(() -> serverHas("1:8") && serverHas("1:1"), 30000);
        CallSession[] consult = new CallSession[1];
        waitFor(() -> (consult[0] = call(CallState.offHook)) != null, 30000);
        String line2 = line2Number();
        for (char c : line2.toCharArray())
            consult[0].keyPressed(DIGITS[c - '0']);
        waitFor(() -> serverHas("2:4") && serverHas("1:3"), 30000);
        waitFor(() -> line(2).getStatus().getState() == 1, 30000);
        agent.endCallForApp(line(2).getDescription(), "", CallAction.ANSWER);
        waitFor(() -> serverHas("2:5") && serverHas("1:5"), 30000);
        // the consult call connected on the phone too: the first connected call the keys go to
        waitFor(() -> consult[0].getState() == CallState.connected && agent.countActiveCallAppearances() == 3, 30000);
    }

    @Test
    void transfersAndConferences() throws Exception
    {
        CallAgent agent = CallAgent.getInstance();
        // the soft key acts once: acting on its release too, it would complete the transfer to
        // the consult call at once
        consultLine2(TRANSFER, "Trnsfer");
        // the consult call is line 1's connected call: the second press completes the transfer
        press(CallState.connected, TRANSFER);
        // line 1 is left, the caller talks to line 2
        waitFor(() -> !server.describe().contains(":1:"), 30000);
        assertTrue(serverHas("2:5"), server.describe());
        waitFor(() -> agent.countActiveCallAppearances() == 1, 30000);
        agent.endCallForApp(line(2).getDescription(), "", CallAction.END);
        waitFor(() -> server.callState(device()) == 0, 30000);
        waitFor(() -> agent.countActiveCallAppearances() == 0, 30000);

        consultLine2(CONFERENCE, null);
        press(CallState.connected, CONFERENCE);
        // the consult leg ends, the held call is resumed with line 2 joined to it
        waitFor(() -> !serverHas("1:8") && serverHas("1:5") && serverHas("2:5"), 30000);
        waitFor(() -> agent.countActiveCallAppearances() == 2, 30000);
    }
}
