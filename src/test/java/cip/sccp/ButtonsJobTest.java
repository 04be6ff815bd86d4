package cip.sccp;

import cip.callagent.CallAgent;
import cip.callagent.CallSession;
import cip.callagent.SoftKeyEvent;
import cip.callagent.SpeedDialProperty;
import cip.g3.userio.InputManager;
import cip.sys.SystemManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * J18: a line key sends its Stimulus and the server takes the line off hook; the speed dial of the
 * server's button template sends its Stimulus and the server calls its number.
 */
@ExtendWith(CallServerPhone.class)
class ButtonsJobTest
{
    @Test
    void speedDialSendsItsStimulus() throws Exception
    {
        waitFor(() -> pm().propertyExists(SpeedDialProperty.getPropertyName(1)), 30000);
        SpeedDialProperty speedDial = (SpeedDialProperty) pm().getProperty(SpeedDialProperty.getPropertyName(1));
        int stimuli = server.countReceived(0x05);
        speedDial.getFeature().setValue(2);
        waitFor(() -> server.countReceived(0x05) == stimuli + 1, 30000);
        // the stand-in's speed dial 1 is line 1 of the next device (its number 10 above this one's)
        String number = String.valueOf(Integer.parseInt(server.numberOf(device())) + 10);
        waitFor(() -> server.dialled(device()).contains(number), 30000);
        waitFor(() -> server.callState(device()) == 3, 30000);
        // the call the server placed is the phone's call: its EndCall soft key ends it
        waitFor(() -> CallAgent.getInstance().countActiveCallAppearances() == 1, 30000);
        ((CallSession) CallAgent.getInstance().getCallAppearances()[0]).featureInvoked(SoftKeyEvent.END, 0);
        waitFor(() -> server.callState(device()) == 0, 30000);
    }

    @Test
    void lineKeySendsItsStimulus() throws Exception
    {
        waitFor(() -> pm().propertyExists("device.callagent.lines.1"), 30000);
        InputManager keys = (InputManager) SystemManager.getRegisteredInterface(InputManager.class).getInterface(InputManager.class);
        int stimuli = server.countReceived(0x05);
        keys.sendKeyEvent(InputManager.KEY_LINE, 1, InputManager.ACTION_PRESS, 2);
        waitFor(() -> server.countReceived(0x05) == stimuli + 1, 30000);
        // the line's Stimulus takes line 1 off hook at the server
        waitFor(() -> server.callState(device()) == 1, 30000);
        waitFor(() -> CallAgent.getInstance().countActiveCallAppearances() == 1, 30000);
        ((CallSession) CallAgent.getInstance().getCallAppearances()[0]).featureInvoked(SoftKeyEvent.END, 0);
        waitFor(() -> server.callState(device()) == 0, 30000);
    }
}
