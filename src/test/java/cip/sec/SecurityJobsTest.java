package cip.sec;

import app.PhoneUp;
import cip.l10n.LocalizedStrings;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The trust list and CAPF of the started phone, through the security module's queued service
 * and the CAPF settings, down to the SecurityDll stand-in.
 */
class SecurityJobsTest
{
    private static SecurityService security()
    {
        return (SecurityService) SystemManager.getRegisteredInterface(SecurityService.class).getInterface(SecurityService.class);
    }

    private static CtlInfoObject ctl(SecurityService security)
    {
        // the entries are kept in lists shared by every info object: emptied before each fetch
        new CtlInfoObject().dispose();
        return security.getCtlInfo();
    }

    /** The list's hash is left in device.settings.security.ctlhash (the CTL settings show it) at each change. */
    @Test
    void trustListUpdatedLookedUpAndErased() throws Exception
    {
        PhoneUp.ready();
        SecurityService security = security();
        security.eraseCTL();
        assertEquals(2, security.updateCTL(), "no trust list installed");
        assertEquals(2, security.lookupCTL(1), "no list: any TFTP server");

        StringProperty hash = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.ctlhash");
        assertEquals("", hash.getValue(), "no list, no hash");

        assertEquals(0, security.addTftpToCtl("CN=ca", "CN=tftp", "tftp1", new byte[] {1, 2, 3}, false));
        assertEquals(0, security.updateCTL());
        assertEquals(40, hash.getValue().length(), "the installed list's hash: " + hash.getValue());
        String listed = hash.getValue();
        assertEquals(3, security.lookupCTL(1), "the TFTP server is in the list");
        assertEquals(2, security.lookupCTL(3), "no SRST in it");
        CtlInfoObject info = ctl(security);
        assertEquals(1, info.getCtlCount());
        assertEquals("tftp1", info.getCtlItem(0).getSubjectName());
        assertTrue(info.getCtlItem(0).isCertified());
        assertEquals(0, security.addSrstToCtl("127.0.0.1", null, "srst1", new byte[] {4, 5}, true));
        assertNotEquals(listed, hash.getValue(), "a changed list, another hash");

        assertEquals(0, security.eraseCTL());
        assertEquals("", hash.getValue(), "erased: no hash");
        assertEquals(2, security.lookupCTL(1));
        assertEquals(0, ctl(security).getCtlCount());
    }

    @Test
    void capfSessionStartedPolledAndEnded() throws Exception
    {
        PhoneUp.ready();
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        CapfProperty capf = (CapfProperty) pm.getProperty("device.settings.capf");
        CertificateProperty lsc = (CertificateProperty) pm.getProperty("device.settings.security.lscinstalled");
        StatusProperty status = (StatusProperty) pm.getProperty("device.settings.status.messages");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            server.setSoTimeout(30000);
            // operation 2 on the next resolve: the session starts at once and its first poll runs
            capf.applyCapfSettings("127.0.0.1", "", server.getLocalPort(), 2, 1);
            capf.resolveAndSendCapf(0);
            assertEquals("127.0.0.1", capf.getIPv4Address(), "the CAPF server as the security library holds it");
            assertEquals(server.getLocalPort(), capf.getPort());
            assertEquals(2, lsc.getCertType(), "in progress: the server has not answered yet");

            // the server takes the phone's connection and closes it: the poll timer's next tick ends the session
            server.accept().close();
            assertTrue(PhoneUp.waitFor(() -> lsc.getCertType() != 2), "the poll timer ended the session");
            assertEquals(1, lsc.getCertType(), "no certificate installed");
            CapfStatusObject result = CapfStatusObject.getStatus();
            assertEquals("127.0.0.1", result.address);
            assertEquals(2, result.error, "no certificate issued: no CAPF server stands in here");
            assertTrue(PhoneUp.waitFor(() -> Arrays.asList(status.getMessages()).contains("LSC: " + LocalizedStrings.getString(724))),
                    "the failure's text: " + Arrays.asList(status.getMessages()));
            assertNotEquals("", LocalizedStrings.getString(724));

            // a session the user cancels ends with no action at the next poll
            capf.applyCapfSettings("127.0.0.1", "", server.getLocalPort(), 2, 1);
            capf.resolveAndSendCapf(0);
            assertEquals(2, lsc.getCertType());
            lsc.cancelCapf();
            assertTrue(PhoneUp.waitFor(() -> lsc.getCertType() != 2), "the poll timer ended the cancelled session");
            assertEquals(0, CapfStatusObject.getStatus().error);
        }
    }
}
