package cip.sccp;

import cip.callagent.CallAgent;
import cip.callagent.CallSession;
import cip.callagent.CallState;
import cip.callagent.SoftKeyEvent;
import cip.callagent.SpeedDialProperty;
import cip.g3.userio.NativeKeypad;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A line key is the button of its place in the server's button template (line 1, line 2,
 * speed dial 1): a line's key sends its Stimulus and the server takes that line off hook (or answers
 * the call ringing on it); the speed dial's sends its Stimulus and the server calls its number; a
 * key past the template sends nothing.
 */
@ExtendWith(CallServerPhone.class)
class ButtonsJobTest
{
    @Test
    void speedDialSendsItsStimulus() throws Exception
    {
        waitFor(() -> pm().propertyExists(SpeedDialProperty.getPropertyName(1)), 30000);
        int stimuli = server.countReceived(0x05);
        NativeKeypad.press("line3");
        waitFor(() -> server.countReceived(0x05) == stimuli + 1, 30000);
        // the stand-in's speed dial 1 is line 1 of the next device (its number 10 above this one's)
        String number = String.valueOf(Integer.parseInt(server.numberOf(device())) + 10);
        waitFor(() -> server.dialled(device()).contains(number), 30000);
        waitFor(() -> server.callState(device()) == 3, 30000);
        // the call the server placed is the phone's call, shown ringing out (the last call may still be
        // ending on the phone and counted active): its EndCall soft key ends it
        waitFor(() -> call(CallState.ringOut) != null, 30000);
        call(CallState.ringOut).featureInvoked(SoftKeyEvent.END, 0);
        waitFor(() -> server.callState(device()) == 0, 30000);
    }

    @Test
    void lineKeySendsItsStimulus() throws Exception
    {
        waitFor(() -> pm().propertyExists("device.callagent.lines.2"), 30000);
        int stimuli = server.countReceived(0x05);
        NativeKeypad.press("line5");
        // the line's Stimulus (one, on the key's press) takes line 2 off hook at the server
        NativeKeypad.press("line2");
        waitFor(() -> server.describe().contains(":2:1"), 30000);
        assertEquals(stimuli + 1, server.countReceived(0x05));
        waitFor(() -> CallAgent.getInstance().countActiveCallAppearances() == 1, 30000);
        ((CallSession) CallAgent.getInstance().getCallAppearances()[0]).featureInvoked(SoftKeyEvent.END, 0);
        waitFor(() -> server.callState(device()) == 0, 30000);
    }

    /** With calls ringing on both lines (line 2's first), line 1's key answers line 1's call; line 2's still rings. */
    @Test
    void lineKeyAnswersTheCallRingingOnItsLine() throws Exception
    {
        String line2 = line2Number();
        assertTrue(server.ring(line2, "5552002", "Bob"));
        assertTrue(server.ring(server.numberOf(device()), "5551001", "Ann"));
        waitFor(() -> line(1).getStatus().getState() == 1 && line(2).getStatus().getState() == 1, 30000);
        NativeKeypad.press("line1");
        waitFor(() -> server.describe().contains(":5") && call(CallState.connected) != null, 30000);
        assertTrue(server.describe().contains(":1:5") && server.describe().contains(":2:4"), server.describe());
        call(CallState.connected).featureInvoked(SoftKeyEvent.END, 0);
        server.hangUp(line2);
        waitFor(() -> server.callState(device()) == 0 && CallAgent.getInstance().getCallAppearances().length == 0, 30000);
    }
}
