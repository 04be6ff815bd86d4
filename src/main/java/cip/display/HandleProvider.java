package cip.display;

/**
 * A widget that hears the pointer through a queued listener.
 */
public interface HandleProvider {
    ListenerHandle getHandle();
}
