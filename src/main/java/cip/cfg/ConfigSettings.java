package cip.cfg;

/**
 * Model setting read by the line view: 1, so this model shows the secondary line label.
 */
public final class ConfigSettings
{
    private ConfigSettings() {}

    public static int getSetting()
    {
        return 1;
    }
}
