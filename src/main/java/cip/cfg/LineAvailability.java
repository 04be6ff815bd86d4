package cip.cfg;

/**
 * What this phone model offers its screens: the optional settings lines are available (and
 * AVAILABLE is the context the settings' menu items carry), the navigation keys move sideways
 * too, and there is no pointer.
 */
public final class LineAvailability
{
    public static final LineAvailability AVAILABLE = new LineAvailability();

    private LineAvailability() {}

    public static boolean isAvailable()
    {
        return true;
    }

    public static boolean supportsHorizontalTraversal()
    {
        return true;
    }

    public static boolean supportsPointer()
    {
        return false;
    }
}
