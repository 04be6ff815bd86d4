package cip.cfg;

/**
 * Build configuration of the firmware: this build is not a debug build.
 */
public final class Config
{
    private Config() {}

    public static boolean isDebugMode()
    {
        return false;
    }
}
