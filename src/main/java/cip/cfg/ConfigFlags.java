package cip.cfg;

/**
 * Model flag read when the call server is told whether tones are enabled: this model does not
 * set it, so an enabled tone is reported as 3.
 */
public final class ConfigFlags
{
    private ConfigFlags() {}

    public static boolean isFlagSet()
    {
        return false;
    }
}
