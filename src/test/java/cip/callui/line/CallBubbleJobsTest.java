package cip.callui.line;

import callserver.CallServer;
import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.callagent.CallState;
import cip.callagent.LineProperty;
import cip.callui.CallUi;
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
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * J31: the call bubble of the call-UI module's line overview follows a placed call, with the
 * call control pointed by its settings at the call server stand-in on loopback.
 */
class CallBubbleJobsTest
{
    static CallServer server;

    @BeforeAll
    static void start() throws Exception
    {
        if (SystemManager.getSystemState() != 3) {
            System.setProperty("cip.data.dir", Files.createTempDirectory("phone-data").toString());
            SystemManager.main(new String[0]);
        }
        waitFor(() -> SystemManager.getSystemState() == 3, 60000);
        if (SystemManager.getModule("appmanager") == null)
            ModuleStarter.start("appmanager", "app.FireboxApplicationManager");
        if (SystemManager.getModule("callui") == null)
            ModuleStarter.start("callui", "cip.callui.CallUi");
    }

    /** Points the call control at the call server stand-in and waits until the phone is registered. */
    static void register() throws Exception
    {
        if (server != null)
            return;
        server = new CallServer(0);
        String cm = "device.settings.config.callmanager.callmanager1";
        set(cm + ".name", new StringProperty("cm1"));
        ((StringProperty) set(cm + ".address", new StringProperty("127.0.0.1"))).setValue("127.0.0.1");
        set(cm + ".addressipv6", new StringProperty(""));
        ((IntegerProperty) set(cm + ".port", new IntegerProperty(server.getPort()))).setValue(server.getPort());
        for (String[] m : new String[][] { { "snf", "cip.snf.SubscriptionManager" }, { "sidecar", "cip.sidecar.SidecarManager" },
                { "callagent", "cip.callagent.CallAgent" }, { "ccapi", "cip.sccp.CcApi" } })
            if (SystemManager.getModule(m[0]) == null)
                ModuleStarter.start(m[0], m[1]);
        ((BooleanProperty) pm().getProperty("device.settings.config.callmanager.changed")).setValue(true);
        waitFor(() -> pm().propertyExists("device.settings.fullyregistered")
                && ((BooleanProperty) pm().getProperty("device.settings.fullyregistered")).getValue(), 30000);
    }

    @AfterAll
    static void stop()
    {
        if (server != null)
            server.close();
    }

    static OverViewModel model()
    {
        return (OverViewModel) ((CallUi) SystemManager.getModule("callui")).getOverview().getModel();
    }

    /** J31: a placed call gets its presenter and bubble, which follow it until it ends. */
    @Test
    void callBubbleFollowsAPlacedCall() throws Exception
    {
        register();
        String device = server.describe().split(" ")[0];
        CallAgent.getInstance().placeCall("1002");
        waitFor(() -> model().getCurrentPresenter() != null, 10000);
        waitFor(() -> model().getCallInfo() != CallState.inactive, 10000);
        assertNotNull(model().getLineView(model().currentLine), "the call's bubble");
        String line = ((LineProperty) pm().getProperty("device.callagent.lines.1")).getDescription();
        CallAgent.getInstance().endCallForApp(line, "", CallAction.END);
        waitFor(() -> server.callState(device) == 0, 10000);
        waitFor(() -> model().getCurrentPresenter() == null, 10000);
    }

    static PropertyManagerServices pm()
    {
        return SystemManager.getPropertyManager();
    }

    static Property set(String name, Property property)
    {
        if (!pm().propertyExists(name))
            pm().addProperty(property, name, false);
        return pm().getProperty(name);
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
