package cip.util;

/**
 * One thread waits until another completes or cancels the wait. A complete
 * or cancel that comes before the wait is kept, so the wait then returns at
 * once.
 */
public final class Waiter
{
    private static final int WAITING = 0;
    private static final int COMPLETED = 1;
    private static final int CANCELLED = 2;

    private int state = WAITING;

    /**
     * Waits until the wait is completed or cancelled.
     *
     * @return true if it was completed; false if it was cancelled or the
     *         waiting thread was interrupted
     */
    public synchronized boolean waitComplete()
    {
        while ( state == WAITING )
        {
            try
            {
                wait();
            }
            catch ( InterruptedException e )
            {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return state == COMPLETED;
    }

    public synchronized void complete()
    {
        if ( state == WAITING )
        {
            state = COMPLETED;
            notifyAll();
        }
    }

    public synchronized void cancel()
    {
        if ( state == WAITING )
        {
            state = CANCELLED;
            notifyAll();
        }
    }
}
