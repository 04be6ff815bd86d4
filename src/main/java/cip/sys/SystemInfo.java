package cip.sys;

/**
 * What this phone offers beside its modules: the call statistics screen is available.
 */
public final class SystemInfo
{
    static final SystemInfo INSTANCE = new SystemInfo();

    private SystemInfo()
    {
    }

    public boolean isCallStatsEnabled()
    {
        return true;
    }
}
