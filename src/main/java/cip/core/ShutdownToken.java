package cip.core;

/**
 * A token that can be claimed once: the first claim gets it, every later
 * claim is refused.
 */
public final class ShutdownToken
{
    private boolean claimed = false;

    public synchronized boolean claim()
    {
        if ( claimed )
            return false;
        claimed = true;
        return true;
    }

    public synchronized boolean isClaimed()
    {
        return claimed;
    }
}
