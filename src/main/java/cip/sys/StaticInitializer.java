package cip.sys;

/**
 * Hooks SystemManager calls at the edges of the system's life: once when the class is set up, when
 * the system is ready, and after the modules were unloaded for a restart, an upgrade, a startup
 * error or a shutdown. On a restart (or an upgrade, which on this desktop build has no image to
 * write) the system is started again.
 */
final class StaticInitializer
{
    private StaticInitializer()
    {
    }

    static void initialize()
    {
    }

    static void onSystemReady()
    {
        SystemManager.logNotAvailable("system ready");
    }

    static void onRestart()
    {
        startAgain();
    }

    static void onUpgrade()
    {
        startAgain();
    }

    static void onStartupError()
    {
        SystemManager.logNotAvailable("stopped after a startup error");
    }

    static void onShutdown()
    {
        SystemManager.logNotAvailable("shut down");
    }

    /**
     * SystemManager.main waits for the unload to finish, so it runs on a thread of its own.
     */
    private static void startAgain()
    {
        new Thread("SystemManager restart")
        {
            public void run()
            {
                SystemManager.main(SystemManager.startArgs);
            }
        }.start();
    }
}
