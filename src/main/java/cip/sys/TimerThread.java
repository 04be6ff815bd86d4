/*
 * Timer loop for TimerManager: it waits until the head of the timer list is due or until woken,
 * then fires each item whose remaining time is zero or less, one at a time, before working out the
 * next wait. The waiting, elapsed, startTime and timeout fields are shared with TimerManager,
 * which reads them under this thread's monitor.
 */
package cip.sys;

final class TimerThread extends SystemThread
{
    private boolean notified = false;    
	boolean waiting = false;
    long elapsed = 0;
    
    long startTime;
    long timeout;
	
    final TimerManager manager; 
    
	TimerThread(TimerManager manager, SystemModule module)
    {
        super(module, "TIMER MANAGER THREAD");
        this.manager = manager;
    }
    
    protected void execute()
    {       
        setPriority(Thread.MAX_PRIORITY);
        long sleepFor = 0;
        
        while(true)
        {
            // A sleepFor of 0 makes wait block until notified, which is the case whenever the list
            // is empty.
            waitFor(sleepFor);
            if (isRunning() == false)
            {
                break;
            }
            
            sleepFor = 0;
            
            boolean firedOne; 
            do
            {
                firedOne = false;
                sleepFor = 0;
                TimerItem item;
                synchronized(manager.timerThread)
                {
                    if ((item = (TimerItem) manager.timerList.first()) != null)
                    {
                        sleepFor = item.getRemaining();                               
                        if (sleepFor <= 0)
                        {
                            firedOne = true;
                            manager.timerList.removeFirst();
                        }
                        else if (sleepFor < 10)
                        {
                            // Positive waits under 10 ms are raised to 10, e.g. 3 becomes 10.
                            sleepFor = 10;
                        }
                    }
                }

                if (firedOne)
                {
                    // Fired after the lock is left, so TimerManager calls are not held up while
                    // the item runs.
                    item.fire();
                }
            
            }
            while (firedOne);
        }
    }

	protected void onStop()
	{
	    wake();
	}
    
    private synchronized void waitFor(long elapsed)
    {
        // A wake that came before this wait leaves notified set, so the wait is skipped and the
        // list rescanned at once.
        if (notified == false)
        {
            try
            {
                startTime = System.currentTimeMillis();
                timeout   = elapsed; 
                waiting = true;
                
                wait(elapsed);
                // wake overwrites timeout with the measured running time, so an early wake adds
                // only the time actually waited.
                this.elapsed += timeout;
                waiting = false;
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
        notified = false; 
    }  
    
    
    final synchronized void wake ()
    {
        notified = true; 
        timeout  = manager.getRunningTime();        
        notify();        
    }
}
