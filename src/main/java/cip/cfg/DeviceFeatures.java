package cip.cfg;

/**
 * Whether this model supports personalisation (background images and ring tones set by push):
 * it does.
 */
public final class DeviceFeatures
{
    private DeviceFeatures() {}

    public static boolean isSupported()
    {
        return true;
    }
}
