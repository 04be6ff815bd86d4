package cip.l10n;

/**
 * Fetches the files of every locale that was set but not fetched yet (state 3, initialization
 * pending; a built-in one takes its default files). Registered with the TaskRegistry, and run when
 * a reload is due.
 */
final class ReloadTask implements Runnable
{
    private final LocalizationManager manager;

    ReloadTask( LocalizationManager manager )
    {
        this.manager = manager;
    }

    public void run()
    {
        manager.reloadPending = false;
        if ( manager.userLocale != null && manager.userLocale.getState() == 3 )
        {
            manager.userLocale.startDownload();
        }
        if ( manager.networkLocale != null && manager.networkLocale.getState() == 3 )
        {
            manager.networkLocale.startDownload();
        }
    }
}
