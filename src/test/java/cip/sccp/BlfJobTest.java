package cip.sccp;

import app.UniqueKey;
import cip.snf.BlfKey;
import cip.snf.BlfListener;
import cip.snf.BlfState;
import cip.snf.SubscriptionService;
import cip.snf.SubscriptionType;
import cip.sys.SystemManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.ArrayList;
import java.util.List;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A busy lamp subscription to the phone's line 2 goes to the server as SubscriptionStatReq
 * and gets the line's states from its notifications: idle, alerting while a call rings, idle again.
 */
@ExtendWith(CallServerPhone.class)
class BlfJobTest implements BlfListener
{
    /**
     * Guarded by this object's lock, which the synchronized callbacks and last share.
     */
    final List<UniqueKey> states = new ArrayList<UniqueKey>();

    public synchronized void onSubscriptionEnded(SubscriptionType type, BlfKey key)
    {
    }

    public synchronized void onSubscriptionError(SubscriptionType type, BlfKey key)
    {
        // null marks an error, apart from any real state.
        states.add(null);
    }

    public synchronized void onSubscriptionState(SubscriptionType type, BlfKey key, UniqueKey state)
    {
        states.add(state);
    }

    synchronized UniqueKey last()
    {
        // Returns null while the list is empty, so the waits below stay false until the first
        // state arrives.
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }

    @Test
    void followsTheStatesOfASubscribedLine() throws Exception
    {
        SubscriptionService snf = (SubscriptionService) SystemManager.getRegisteredInterface(SubscriptionService.class)
                .getInterface(SubscriptionService.class);
        String line2 = line2Number();
        // This object is the listener, so its callbacks fill states.
        snf.subscribe(SubscriptionType.BLF, BlfKey.create(), line2, this);
        // Waits for exactly one received message of type 0x48; a second one would make the count
        // skip past 1.
        waitFor(() -> server.countReceived(0x48) == 1, 30000);
        waitFor(() -> last() == BlfState.IDLE, 30000);
        assertTrue(server.ring(line2, "3006", "Caller"));
        waitFor(() -> last() == BlfState.ALERTING, 30000);
        assertTrue(server.hangUp(line2));
        waitFor(() -> last() == BlfState.IDLE, 30000);
        // null comes only from onSubscriptionError, so this fails if any error was reported; the
        // message lists every state heard.
        assertFalse(states.contains(null), states.toString());
    }
}
