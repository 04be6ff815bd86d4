package cip.cfg;

/**
 * Features this phone model has beyond the common set, asked by the parts that show or report
 * them.
 */
public final class LineAvailability
{
    private LineAvailability()
    {
    }

    /**
     * Whether the model has group listen (handset and speaker at once); its vendor setting
     * (device.settings.config.vendorconfig.enablegrouplisten) is then part of the device report.
     */
    public static boolean isAvailable()
    {
        return true;
    }
}
