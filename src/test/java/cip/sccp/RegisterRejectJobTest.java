package cip.sccp;

import cip.props.IntegerProperty;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static cip.sccp.CallServerPhone.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A RegisterReject as the code handles it: the phone records reset cause 523, drops its
 * registration and stays unregistered with that server.
 */
@ExtendWith(CallServerPhone.class)
class RegisterRejectJobTest
{
    @Test
    void registerRejectDropsTheRegistration() throws Exception
    {
        String device = device();
        server.rejectDevice(device);
        int registers = server.countReceived(0x01);
        // the server asks the phone to register again, and then rejects it
        assertTrue(server.reset(device, 2));
        waitFor(() -> server.countReceived(0x01) > registers, 30000);
        waitFor(() -> ((IntegerProperty) pm().getProperty("device.status.lastresetcause2")).getValue() == 523, 30000);
        waitFor(() -> !flag("device.settings.fullyregistered"), 30000);
        assertFalse(server.isRegistered(device));
    }
}
