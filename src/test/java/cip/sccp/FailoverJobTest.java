package cip.sccp;

import callserver.CallServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/** When the call server it registered with goes away, the phone registers with the next one. */
class FailoverJobTest
{
    static CallServer next;

    @BeforeAll
    static void up() throws Exception
    {
        // Made before start, which writes this server's port into the configuration file.
        next = new CallServer(0);
        start(next);
    }

    @AfterAll
    static void down()
    {
        stop();
        // stop closes only the first server and the TFTP folder, so the second is closed here.
        next.close();
    }

    @Test
    void registersWithTheNextServerWhenTheFirstGoesAway() throws Exception
    {
        String device = device();
        assertTrue(server.isRegistered(device));
        assertFalse(next.isRegistered(device));
        server.close();
        waitFor(() -> next.isRegistered(device), 60000);
        waitFor(() -> flag("device.settings.fullyregistered"), 30000);
    }
}
