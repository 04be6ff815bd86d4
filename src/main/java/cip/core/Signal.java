package cip.core;

/**
 * A signal threads wait on until another thread gives it. An auto-reset
 * signal (constructed with true) lets one waiter through per release and is
 * then taken again; a manual signal (false, the default) stays given once
 * given, until retain takes it back.
 */
public final class Signal
{
    private final boolean autoReset;
    private boolean signalled = false;

    public Signal()
    {
        this( false );
    }

    public Signal( boolean autoReset )
    {
        this.autoReset = autoReset;
    }

    /**
     * Waits until the signal is given.
     */
    public void acquire()
    {
        synchronized ( this )
        {
            while ( !signalled )
            {
                try
                {
                    wait();
                }
                catch ( InterruptedException e )
                {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            if ( autoReset )
                signalled = false;
        }
    }

    /**
     * Waits until the signal is given or the time (ms) has passed.
     *
     * @return true if the signal was given
     */
    public boolean waitFor( long timeout )
    {
        long end = System.currentTimeMillis() + timeout;
        synchronized ( this )
        {
            while ( !signalled )
            {
                long left = end - System.currentTimeMillis();
                if ( left <= 0 )
                    return false;
                try
                {
                    wait( left );
                }
                catch ( InterruptedException e )
                {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            if ( autoReset )
                signalled = false;
            return true;
        }
    }

    /**
     * Gives the signal and wakes the waiters.
     */
    public void release()
    {
        synchronized ( this )
        {
            signalled = true;
            notifyAll();
        }
    }

    /**
     * Takes the signal back: later waiters wait for the next release.
     */
    public void retain()
    {
        synchronized ( this )
        {
            signalled = false;
        }
    }

    public boolean isSignalled()
    {
        synchronized ( this )
        {
            return signalled;
        }
    }

    // the other names the callers use for the same calls

    public void await()
    {
        acquire();
    }

    public void signal()
    {
        release();
    }

    public void complete()
    {
        release();
    }

    public void finished()
    {
        release();
    }

    public void flush()
    {
        release();
    }
}
