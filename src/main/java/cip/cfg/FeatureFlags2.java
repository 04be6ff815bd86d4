package cip.cfg;

public final class FeatureFlags2 {

    /**
     * Always returns false, with no state consulted.
     */
    public static boolean isFeatureEnabled() {

        return false;
    }
}
