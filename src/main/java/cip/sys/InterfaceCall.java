package cip.sys;

import cip.logger.LogLevel;
import cip.util.Waiter;

/**
    The InterfaceCall class supports the calling thread in receiving a return value
    from a remote thread.
 */

public class InterfaceCall
{

    private final Waiter waiter = new Waiter();

    private SystemThread callingThread;
    private Object result;
    private Throwable failure;

    public InterfaceCall()
    {
    }

    /**
        Block the current thread until a result is set or canceled.
        @return true if no failure was set.
    */
    public boolean waitForResult()
    {
        // Only a SystemThread caller is recorded and registered as its thread's stop listener.
        // Plain threads are not.
        if (Thread.currentThread() instanceof SystemThread)
        {
            callingThread = (SystemThread) Thread.currentThread();
            callingThread.setStopListener(this);
        }

        // A wait that does not complete throws QueueEmptyException. A false return means only that
        // a failure was set.
        if (!waiter.waitComplete())
        {
            QueueEmptyException e = new QueueEmptyException();
            if (LogSupport.isLoggable(LogLevel.DEBUG))
            {
                LogSupport.debugService.debug(getClass().getName(), "?",
                    "interfaceMethodResult waitComplete failed" );
                e.printStackTrace();
            }
            throw e;
        }

        return (failure == null);
    }

    /**
        Cancel the wait of the calling thread.
     */

    public void cancel()
    {
        // The thrown exception is always caught here, so cancel() logs at DEBUG and then cancels
        // the waiter.
        try
        {
            throw new Exception();
        }
        catch (Exception e)
        {
            if (LogSupport.isLoggable(LogLevel.DEBUG))
            {
                LogSupport.debugService.debug(getClass().getName(), "?",
                    "canceling an InterfaceMethod");
            }

            waiter.cancel();
        }
    }

    /**
        Set the result object, and awaken the waiting thread.
     */
    public void setResult(Object result)
    {
        this.result = result;
        // callingThread is null if waitForResult() has not run yet or ran on a plain thread. The
        // listener is cleared before the waiter is woken.
        if (callingThread != null)
            callingThread.setStopListener(null);
        waiter.complete();
    }

    /**
        Set the exception that made the call fail, and awaken the waiting thread.
     */
    public void setFailure(Throwable cause)
    {
        // Failure is stored before waking, so waitForResult() returns false.
        failure = cause;
        if (callingThread != null)
            callingThread.setStopListener(null);
        waiter.complete();
    }

    /**
        Returns the failure if one was set, else the result.
     */

    public Object getResult()
    {
        // Failure takes precedence over result. Callers use waitForResult()'s return value to tell
        // which one they got.
        return (failure == null ? result : failure);
    }

}
