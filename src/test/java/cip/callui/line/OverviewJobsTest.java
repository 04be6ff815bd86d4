package cip.callui.line;

import cip.callagent.CallState;
import cip.callui.CallUi;
import cip.sys.ModuleStarter;
import cip.sys.SystemManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The line overview of the call-UI module as the program starts it (the call
 * bubble of a placed call is CallBubbleJobsTest).
 */
class OverviewJobsTest
{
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

    static OverViewModel model()
    {
        return (OverViewModel) ((CallUi) SystemManager.getModule("callui")).getOverview().getModel();
    }

    /** The started call UI shows its overview, connected to the call agent, with no call. */
    @Test
    void idleOverviewListensToTheCallAgent() throws Exception
    {
        waitFor(() -> model().isConnected(), 30000);
        assertEquals(CallState.inactive, model().getCallInfo());
        assertNull(model().getCurrentPresenter());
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
