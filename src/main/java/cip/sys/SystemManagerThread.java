package cip.sys;

/**
 * The start thread: loads the modules (SystemManager.initModules), then waits on the state-change
 * lock for a request to restart, upgrade, shut down or stop after a startup error, and carries it
 * out. It ends once the system is unloaded.
 */
final class SystemManagerThread extends Thread
{
    SystemManagerThread()
    {
        super("SystemManager");
    }

    public void run()
    {
        SystemManager.initModules();

        while (true)
        {
            SystemManager.stateChangeLock.acquire();

            switch (SystemManager.getSystemState())
            {
                case 1:
                    SystemManager.performUpgrade();
                    return;

                case 2:
                    SystemManager.performRestart();
                    return;

                case 5:
                    SystemManager.performStartupError();
                    return;

                case 6:
                    SystemManager.performShutdown();
                    return;

                default:
                    break;
            }
        }
    }
}
