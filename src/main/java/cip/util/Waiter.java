package cip.util;

/**
 * One wait for one completion: waitComplete blocks until complete() or cancel() is called (before
 * or after it started waiting) and tells which of the two ended it.
 */
public final class Waiter
{
    private boolean completed = false;
    private boolean canceled = false;

    /**
     * @return true if completed, false if canceled or interrupted
     */
    public synchronized boolean waitComplete()
    {
        while (!completed && !canceled)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return completed;
    }

    public synchronized void complete()
    {
        completed = true;
        notifyAll();
    }

    public synchronized void cancel()
    {
        canceled = true;
        notifyAll();
    }
}
