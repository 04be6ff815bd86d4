package cip.sccp;

import callserver.CallServer;
import cip.callagent.CallAgent;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallInfoListener;
import cip.callagent.CallInfoMessageSink;
import cip.callagent.CallInfoSender;
import cip.callagent.CallParty;
import cip.callagent.CallState;
import cip.callagent.CtiResult;
import cip.callagent.LineProperty;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.ModuleStarter;
import cip.sys.SystemManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * J15, J16: the call control as the program starts it, pointed by its settings at the call server
 * stand-in on loopback (callmanager1 = 127.0.0.1 and the stand-in's port, security mode 1).
 */
class CallControlJobsTest
{
    static CallServer server;
    static final List<CtiResult> answers = new ArrayList<CtiResult>();

    @BeforeAll
    static void start() throws Exception
    {
        if (SystemManager.getSystemState() != 3) {
            System.setProperty("cip.data.dir", Files.createTempDirectory("phone-data").toString());
            SystemManager.main(new String[0]);
        }
        waitFor(() -> SystemManager.getSystemState() == 3, 60000);
        server = new CallServer(0);
        String cm = "device.settings.config.callmanager.callmanager1";
        set(cm + ".name", new StringProperty("cm1"), "cm1");
        set(cm + ".address", new StringProperty("127.0.0.1"), "127.0.0.1");
        set(cm + ".addressipv6", new StringProperty(""), "");
        IntegerProperty port = (IntegerProperty) set(cm + ".port", new IntegerProperty(server.getPort()), null);
        port.setValue(server.getPort());
        // the modules of the call-control manifest, when the shipped manifests do not list them
        if (SystemManager.getModule("snf") == null)
            ModuleStarter.start("snf", "cip.snf.SubscriptionManager");
        if (SystemManager.getModule("sidecar") == null)
            ModuleStarter.start("sidecar", "cip.sidecar.SidecarManager");
        if (SystemManager.getModule("callagent") == null)
            ModuleStarter.start("callagent", "cip.callagent.CallAgent");
        if (SystemManager.getModule("ccapi") == null)
            ModuleStarter.start("ccapi", "cip.sccp.CcApi");
        // the configuration names a new call manager
        ((BooleanProperty) pm().getProperty("device.settings.config.callmanager.changed")).setValue(true);
        waitFor(() -> flag("device.settings.fullyregistered"), 30000);
        CallAgent.getInstance().setAppListener(new CallInfoSender(new CallInfoMessageSink(new CallInfoListener() {
            public void sendCallInfo(CtiResult result, CallParty party, CallState state, String name)
            {
                synchronized (answers) {
                    answers.add(result);
                }
            }
        })));
    }

    @AfterAll
    static void stop()
    {
        if (server != null)
            server.close();
    }

    /** J15: Register answered by RegisterAck, then the template and the lines it names asked for. */
    @Test
    void registersAndAsksForItsButtons() throws Exception
    {
        assertTrue(server.isRegistered(null), server.describe());
        assertTrue(server.countReceived(0x01) >= 1, "Register");
        assertTrue(server.countReceived(0x0E) >= 1, "ButtonTemplateReq");
        // the stand-in's template has lines 1 and 2 and speed dial 1
        waitFor(() -> server.countReceived(0x0B) >= 2, 10000);
        waitFor(() -> server.countReceived(0x09) >= 2, 10000);
        waitFor(() -> server.countReceived(0x0A) >= 1, 10000);
        waitFor(() -> pm().propertyExists("device.callagent.lines.1"), 10000);
    }

    /** J16: a number dialled on line 1 reaches the server, the call progresses and is ended. */
    @Test
    void placesAndEndsACall() throws Exception
    {
        String device = server.describe().split(" ")[0];
        CallAgent.getInstance().placeCall("1002");
        waitFor(() -> server.dialled(device).contains("1002"), 10000);
        waitFor(() -> CallAgent.getInstance().countActiveCallAppearances() > 0, 10000);
        String line = ((LineProperty) pm().getProperty("device.callagent.lines.1")).getDescription();
        CallAgent.getInstance().endCallForApp(line, "", cip.callagent.CallAction.END);
        waitFor(() -> server.callState(device) == 0, 10000);
        waitFor(() -> CallAgent.getInstance().countActiveCallAppearances() == 0, 10000);
    }

    /** J17: a call the server offers is answered, held, resumed and ended from the phone. */
    @Test
    void answersHoldsResumesAndEndsACall() throws Exception
    {
        String device = server.describe().split(" ")[0];
        String line = ((LineProperty) pm().getProperty("device.callagent.lines.1")).getDescription();
        assertTrue(server.ring(server.numberOf(device), "3001", "Caller"));
        waitFor(() -> server.callState(device) == 4, 10000);
        CallAgent agent = CallAgent.getInstance();
        // line 1 shows the call alerting
        waitFor(() -> ((LineProperty) pm().getProperty("device.callagent.lines.1")).getStatus().getState() == 1, 10000);
        agent.endCallForApp(line, "", cip.callagent.CallAction.ANSWER);
        waitFor(() -> server.callState(device) == 5, 10000);
        waitFor(() -> agent.countActiveCallAppearances() == 1, 10000);
        agent.endCallForApp(line, "", cip.callagent.CallAction.HOLD);
        waitFor(() -> server.callState(device) == 8, 10000);
        agent.endCallForApp(line, "", cip.callagent.CallAction.RESUME);
        waitFor(() -> server.callState(device) == 5, 10000);
        agent.endCallForApp(line, "", cip.callagent.CallAction.END);
        waitFor(() -> server.callState(device) == 0, 10000);
    }

    /** J19: a placed call and an answered call join the placed and received lists. */
    @Test
    void logsPlacedAndReceivedCalls() throws Exception
    {
        set("device.settings.config.vendorconfig.suppresscallerid", new BooleanProperty(false), null);
        CallHistoryProperty placed = (CallHistoryProperty) pm().getProperty("device.calls.placed");
        CallHistoryProperty received = (CallHistoryProperty) pm().getProperty("device.calls.received");
        int placedBefore = placed.getCount();
        int receivedBefore = received.getCount();
        String device = server.describe().split(" ")[0];
        String line = ((LineProperty) pm().getProperty("device.callagent.lines.1")).getDescription();
        CallAgent agent = CallAgent.getInstance();

        agent.placeCall("1003");
        waitFor(() -> server.dialled(device).contains("1003"), 10000);
        waitFor(() -> agent.countActiveCallAppearances() > 0, 10000);
        agent.endCallForApp(line, "", cip.callagent.CallAction.END);
        waitFor(() -> server.callState(device) == 0, 10000);
        waitFor(() -> placed.getCount() == placedBefore + 1, 10000);

        assertTrue(server.ring(server.numberOf(device), "3002", "Caller"));
        waitFor(() -> ((LineProperty) pm().getProperty("device.callagent.lines.1")).getStatus().getState() == 1, 10000);
        agent.endCallForApp(line, "", cip.callagent.CallAction.ANSWER);
        waitFor(() -> server.callState(device) == 5, 10000);
        agent.endCallForApp(line, "", cip.callagent.CallAction.END);
        waitFor(() -> server.callState(device) == 0, 10000);
        waitFor(() -> received.getCount() == receivedBefore + 1, 10000);
    }

    /** J18: digits sent in a connected call go to the server as key presses. */
    @Test
    void sendsDigitsInACall() throws Exception
    {
        String device = server.describe().split(" ")[0];
        String line = ((LineProperty) pm().getProperty("device.callagent.lines.1")).getDescription();
        CallAgent agent = CallAgent.getInstance();
        assertTrue(server.ring(server.numberOf(device), "3003", "Caller"));
        waitFor(() -> ((LineProperty) pm().getProperty("device.callagent.lines.1")).getStatus().getState() == 1, 10000);
        agent.endCallForApp(line, "", cip.callagent.CallAction.ANSWER);
        waitFor(() -> server.callState(device) == 5, 10000);
        waitFor(() -> agent.countActiveCallAppearances() == 1, 10000);
        int keys = server.countReceived(0x03);
        agent.sendExternalDigits("55", "", 1, "test", null);
        waitFor(() -> server.countReceived(0x03) == keys + 2, 10000);
        agent.endCallForApp(line, "", cip.callagent.CallAction.END);
        waitFor(() -> server.callState(device) == 0, 10000);
    }

    static PropertyManagerServices pm()
    {
        return SystemManager.getPropertyManager();
    }

    static Property set(String name, Property property, String value)
    {
        if (!pm().propertyExists(name))
            pm().addProperty(property, name, false);
        Property p = pm().getProperty(name);
        if (value != null)
            ((StringProperty) p).setValue(value);
        return p;
    }

    static boolean flag(String name)
    {
        return pm().propertyExists(name) && ((BooleanProperty) pm().getProperty(name)).getValue();
    }

    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }
}
