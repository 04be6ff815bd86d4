package cip.sccp;

import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.mmgr.IMediaManager;
import cip.mmgr.Pegs;
import cip.sys.SystemManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * J17, J22: a call the server offers rings line 1 and is answered, held, resumed and ended. J23: while
 * it is connected the media device holds its RTP channels: the receiving one on the local port the
 * phone acknowledged, the transmitting one to the address and port the server then gave (the
 * stand-in server loops a caller it does not know back to the phone); they close on hold and end.
 */
@ExtendWith(CallServerPhone.class)
class IncomingCallJobTest
{
    @Test
    void answersHoldsResumesAndEndsACall() throws Exception
    {
        String name = line(1).getDescription();
        CallAgent agent = CallAgent.getInstance();
        IMediaManager media = (IMediaManager) SystemManager.getRegisteredInterface(IMediaManager.class)
                .getInterface(IMediaManager.class);
        // J22: the call rang (ringAndAnswer waits for the ringer) until it was answered
        ringAndAnswer("3001");
        waitFor(() -> !flag("device.mediamanager.ringeractive"), 30000);
        waitFor(() -> channels(media) == 2 && server.countReceived(0x154) == 1, 30000);
        int[] pegs = media.getPegs(media.getMediaState());
        assertTrue(pegs[Pegs.LOCAL_PORT] > 0);
        assertEquals(pegs[Pegs.LOCAL_PORT], pegs[Pegs.REMOTE_PORT]);
        agent.endCallForApp(name, "", CallAction.HOLD);
        waitFor(() -> server.callState(device()) == 8 && channels(media) == 0, 30000);
        agent.endCallForApp(name, "", CallAction.RESUME);
        waitFor(() -> server.callState(device()) == 5 && channels(media) == 2, 30000);
        agent.endCallForApp(name, "", CallAction.END);
        waitFor(() -> server.callState(device()) == 0 && channels(media) == 0, 30000);
    }

    /** The receiving and transmitting RTP channels the media device holds. */
    static int channels(IMediaManager media)
    {
        try
        {
            return media.getChannelState(2) + media.getChannelVolume(2);
        } catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
