package app;

/**
 * An {@link ActivityMonitor} registered with the {@link ActivityService}'s listener registry.
 */
public interface ActivityStateListener extends ActivityMonitor {
}
