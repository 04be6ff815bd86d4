package cip.midp.midlet;

import app.ApplicationState;
import cip.io.PathResolver;
import cip.logger.LogLevel;
import midp.midletsuite.MidletInstaller;
import midp.midletsuite.MidpVersions;
import cip.midp.push.PushRegistryManager;
import cip.midp.rms.SuiteId;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * This class contains various services for the running MIDlets.
 */
public class MidletManager
{
    /**
     * The list of running MIDlets
     */
    final static Vector midlets = new Vector();

    /**
     * Initialize the package.
     */
    static
    {
        // Runs once at class load, in this order: system properties, security manager,
        // PushRegistry, MemberFilter.
        if(MidletLogger.isLogging(LogLevel.NOTICE))
        {
            MidletLogger.debugLogger.notice(
                "cip.midp.midlet.MIDletManager", "?", "Initializing MIDletManager ...");
        }

        // Initialize system properties
        initSystemProperties();

        // Check to see if Automation script is uploaded.
        // If so, then do not set the Security manager.

        if(hasAutomationJar())
        {
            if(MidletLogger.isLogging(LogLevel.NOTICE))
            {
                MidletLogger.debugLogger.notice(MidletManager.class.getName(),
                    "?", "SecurityManager is not SET");
            }
        }
        else
        {
            if(MidletLogger.isLogging(LogLevel.NOTICE))
            {
                MidletLogger.debugLogger.notice(MidletManager.class.getName(),
                    "?", "SecurityManager is SET");
            }

            // Installed only when no automation jar is found in the resolved root directory. Once
            // set, it applies to the whole VM.
            System.setSecurityManager(new MidletSecurityManager());
        }

        if(MidletLogger.isLogging(LogLevel.NOTICE))
        {
            MidletLogger.debugLogger.notice(
                "cip.midp.midlet.MIDletManager", "?","Initializing PushRegistry ...");
        }
        PushRegistryManager.getInstance().start();

        if(MidletLogger.isLogging(LogLevel.NOTICE))
        {
            MidletLogger.debugLogger.notice(
                "cip.midp.midlet.MIDletManager", "?", "Initializing MIDP MemberFilter ...");
        }
        MidletSecurity.init();

        if(MidletLogger.isLogging(LogLevel.NOTICE))
        {
            MidletLogger.debugLogger.notice(
                "cip.midp.midlet.MIDletManager", "?", "MIDletManager initialized.");
        }
    }

    private final static void initSystemProperties()
    {
        /**
         * Make sure the system properties are correctly set.
         */

        // Tell the Connector base class where to look for protocol support
        System.setProperty("microedition.protocolpath", "cip.midp.io");
        System.setProperty("javax.microedition.io.Connector.protocolpath",
            "cip.midp.io");

        // set the microedition.profile property
        // first build the version string
        String versions = "";

        // Builds a space-separated list. For entries "a" and "b" the result is "a b". An empty
        // array gives "".
        for(int i = 0; i < MidpVersions.supportedVersions.length; i++)
        {
            if(i > 0)
            {
                versions += " ";
            }

            versions += MidpVersions.supportedVersions[i];
        }

        // microedition.profiles is set to the versions string
        System.setProperty("microedition.profiles", versions);

        String work = System.getProperty("java.home");

        // java.home is forced to /tmp whenever it is absent or different, and a WARN is logged.
        if((work == null) || !work.equals("/tmp"))
        {
            if(MidletLogger.isLogging(LogLevel.WARN))
            {
                MidletLogger.debugLogger.warn(
                    "cip.midp.midlet.MIDletManager", "?", "Setting java.home to--/tmp");
            }

            System.setProperty("java.home", "/tmp");
        }
    }

    /**
     * Suites to delete once their running MIDlet has ended.
     */
    final static Vector pendingRemovals = new Vector();

    /**
     * Adds a started MIDlet to the list of running MIDlets.
     */
    static void addMidlet(MidletInfo midlet)
    {
        synchronized(midlets)
        {
            if(!midlets.contains(midlet))
            {
                midlets.addElement(midlet);
            }
        }
    }

    /**
     * Removal of a suite whose MIDlet is running waits until that MIDlet ends. A paused MIDlet
     * (not in front) is out of reach, so it is ended now, as its Exit ends it; one in front is
     * ended by its application closing (MidletSession.pauseMe).
     *
     * @param suite the suite to remove
     * @return true when a MIDlet of the suite runs and the removal is left to its exit; false
     *         when none runs and the caller removes the suite itself
     */
    public static boolean removeMidlet(SuiteId suite)
    {
        MidletInfo running = null;
        synchronized(midlets)
        {
            for(int i = 0; i < midlets.size(); i++)
            {
                MidletInfo info = (MidletInfo) midlets.elementAt(i);
                if(info.getSuite() != null && suite.equals(info.getSuite().getSuite()))
                {
                    if(!pendingRemovals.contains(suite))
                    {
                        pendingRemovals.addElement(suite);
                    }
                    running = info;
                    break;
                }
            }
        }
        // ended outside the lock, as by its Exit (its services page goes too): its exit
        // (removeMidlet(MidletInfo), on its own thread) takes it
        if(running != null && running.accessor.getState() != MidletSession.STATE_ACTIVE)
        {
            ((MidletSession) running.hmvcComponent.getModel()).destroySelf(false);
        }
        return running != null;
    }

    /**
     * Perform a MIDlet shutdown.
     *
     * @param midlet the MIDlet context.
     */
    public static void removeMidlet(MidletInfo midlet)
    {
        // Stores are closed and the entry removed under the list lock. Readers of the count or the
        // snapshot therefore see both steps or neither.
        synchronized(midlets)
        {
            midlet.closeRecordStores();
            midlets.remove(midlet);

            //schedule the midlet for a check for gc
            scheduleCleanup(midlet);
        }
        // the MIDlet's queue, made by the launcher, ends with it
        if(midlet.queue != null)
        {
            midlet.queue.release();
        }
        removePendingSuite(midlet);
    }

    /**
     * Deletes the MIDlet's suite if its removal waited for this exit and no other MIDlet of it
     * runs.
     */
    private static void removePendingSuite(MidletInfo midlet)
    {
        SuiteId suite = midlet.getSuite() == null ? null : midlet.getSuite().getSuite();
        if(suite == null || !pendingRemovals.contains(suite) || removeMidlet(suite))
        {
            return;
        }
        pendingRemovals.removeElement(suite);
        MidletInstaller.getInstance().removeSuite(suite);
    }

    /**
     *  When we destroy a MIDlet we want to check to make sure it gets cleaned up
     *
     * @param midlet the MIDlet whose GC will be checked
     */
    private static void scheduleCleanup(MidletInfo midlet)
    {
        // The weak reference does not keep the MIDlet reachable. The name is captured now because
        // the referent may already be collected when the check runs.
        WeakReference midletRef = new WeakReference(midlet.midlet);
        String name = new String(
                " " + midlet.midlet.toString());
        final GcCheckTask task = new GcCheckTask(midletRef, name);
        final Timer t = new Timer(true);
        // A new Timer is made on every call, and the check runs once, 500 ms later.
        t.schedule(new TimerTask()
        {
            public void run()
            {
                try
                {
                    task.run();
                }
                finally
                {
                    t.cancel();
                }
            }
        }, 500L);
    }

    /**
     * Retrieve the current MIDlet count.
     *
     * @return the current number of running MIDlets.
     */
    public static int getMidletCount()
    {
        synchronized(midlets)
        {
            return midlets.size();
        }
    }

    /**
     * Retrieve the list of MIDlet contexts for currently running MIDlets.
     */
    public static MidletInfo[] getMidlets()
    {
        synchronized(midlets)
        {
            // Returns a snapshot copy so callers can iterate without holding the lock.
            MidletInfo[] array = new MidletInfo[midlets.size()];
            midlets.copyInto(array);
            return array;
        }
    }

    /**
     * Report an error from a MIDlet..
     *
     * @param error    error to report
     */
    public static synchronized void reportError(Throwable error)
    {
        MidletLogger.debugLogger.error("MIDletManager", "",
            "MIDlet Exception: " + error.toString());

        MidletLogger.debugLogger.logException(error);
    }

    /**
     *  Check to see if AutomationJar is uploaded on the board.
     *
     *  @return boolean, true if success.
     */
    private static boolean hasAutomationJar()
    {
        boolean status = false;

        try
        {
            // home.list returns null when the path is not a readable directory. That case, and any
            // exception, leaves status false.
            String path = PathResolver.resolve("");
            File home = new File(path);
            FilenameFilter filter = new AutomationJarFilter();

            String contents[] = home.list(filter);

            if(contents != null && contents.length > 0)
            {
                for(int i = 0; i < contents.length; i++)
                {
                    MidletLogger.debugLogger.notice(MidletManager.class.getName(),
                        "?", "Found Automation jar : " + contents[i]);
                }

                status = true;
            }
        }
        catch(Exception e)
        {
            MidletLogger.debugLogger.logException(e);
        }

        MidletLogger.debugLogger.notice(MidletManager.class.getName(), "?",
            "isAutomationJarUploaded : " + status);

        return status;
    }

    /**
     * Close the MIDlet running with suite.
     *
     * @param suite suiteInfo
     *
     * @return true on success.
     */
    public static boolean closeMidlet(SuiteId suite)
    {
        if(MidletLogger.isLogging(LogLevel.DEBUG))
        {
            MidletLogger.debugLogger.debug(MidletManager.class.getName(),
                "?", "Requesting midlet to close : " + suite);
        }

        boolean status = false;
        int count = 0;

        // The count is captured before the exit request. Completion means the requested MIDlet
        // has left the list.
        count = MidletManager.getMidletCount();

        midletLoop:
        if(count > 0)
        {
            int i = 0;
            MidletInfo[] midletlist = MidletManager.getMidlets();

            for(i = 0; i < midletlist.length; i++)
            {
                SuiteId midletSuite = midletlist[i].getSuite() == null ? null
                    : midletlist[i].getSuite().getSuite();

                // Close MIDlet only if it represents the group of MIDlets
                // provided.
                if(suite.equals(midletSuite))
                {
                    if(MidletLogger.isLogging(LogLevel.NOTICE))
                    {
                        MidletLogger.debugLogger.notice(MidletManager.class
                            .getName(), "?",
                            "Closing midlet: name=" + midletSuite.getName() +
                                ",vendor=" + midletSuite.getVendor());
                    }

                    midletlist[i].appProxy.requestState(
                            ApplicationState.EXIT_INACTIVE);

                    // Wait 5 secs for the MIDlet to terminate; we'll wait
                    // a maximum of 4 intervals
                    int count1 = 0;

                    // 4 tries of 5000 ms each, so up to 20 s per matching MIDlet. An interrupted
                    // sleep is ignored and the loop continues.
                    for(int attempt = 0; attempt < 4; attempt++)
                    {
                        try
                        {
                            if(MidletLogger.isLogging(LogLevel.NOTICE))
                            {
                                MidletLogger.debugLogger.notice(MidletManager
                                    .class.getName(),
                                    "?", "Waiting for midlet to close...");
                            }

                            Thread.currentThread().sleep(5000);
                        }
                        catch(Exception e)
                        {
                        }

                        count1 = MidletManager.getMidletCount();

                        if(MidletLogger.isLogging(LogLevel.NOTICE))
                        {
                            MidletLogger.debugLogger.notice(MidletManager.class
                                .getName(),
                                "?", "CurrCount=" + count1 + ",PrevCount=" +
                                count);
                        }

                        if(!midlets.contains(midletlist[i]))
                        {
                            // Midlet is closed.
                            status = true;
                            // Leaves the labelled block after the first confirmed close. If a
                            // MIDlet does not close in time, the search moves on to the next
                            // matching entry.
                            break midletLoop;
                        }
                    }
                }
            }
        }

        if(MidletLogger.isLogging(LogLevel.DEBUG))
        {
            MidletLogger.debugLogger.debug(MidletManager.class.getName(),
                "?", "Closed midlet [" + suite.getName() + "," +
                suite.getVendor() + "] : " + ((status == true) ? "TRUE" : "FALSE"));
        }

        return status;
    }
}
