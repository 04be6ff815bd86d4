/*
 * Module that runs timers on its own TimerThread. TimerItems are kept in timerList ordered by due
 * time. schedule and remove edit the list while holding the TimerThread's monitor, the same lock
 * the thread uses to read the head and to wait, and they wake the thread when the head changes so
 * it recomputes its sleep. getElapsed reports the time spent in finished waits plus the part of a
 * wait in progress. The module also listens to the timeshift setting and adds each new shift to
 * the connected-time status property.
 */
package cip.sys;

import cip.core.DefaultTimerList;
import cip.core.TimerCursor;
import cip.core.TimerList;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyException;

public final class TimerManager extends SystemModule implements IPropertyListener
{

	private LongProperty timeshiftProperty = new LongProperty(0L);
    
	TimerList timerList; 
    /**
     * A single cursor is reused by every insert, so it may be used only under the timerThread
     * lock.
     */
    private TimerCursor cursor;
    TimerThread timerThread;

    protected boolean onPreload()
    {	
    	boolean result = false;
    	if(super.onPreload())
    	{
    	    timerList = new DefaultTimerList(); 
    	    cursor    = timerList.createCursor();
    	    timerThread = new TimerThread(this, this);
    	    SystemManager.setTimerManager(this);
    	    timerThread.start();
    	    result = true;
    	}
    	
        return result;  
    }
    
    protected boolean onLoad()
    {
    	try
    	{
    		SystemManager.getPropertyManager().addProperty(timeshiftProperty, "device.settings.config.timeshift");
    		SystemManager.getPropertyManager().getProperty("device.settings.config.timeshift").addListener(this);
    	}
    	catch (PropertyException e) 
    	{
			if(LogSupport.isLoggable(LogLevel.DEBUG))
			{
				LogSupport.debugService.debug(this.getClass().getName(), "?", e.toString());
			}		
		}
    	
    	// Returns true even when the property could not be added or watched, so the module still
    	// loads.
    	return true;
    }
    
    protected void onUnload()
    {
    	// The thread is stopped and joined before the list is cleared; super.onUnload comes last
    	// to release the queue and reach UNLOADED.
    	timerThread.shutDown();
        timerList.clear(); 
        SystemManager.setTimerManager((TimerManager) null);
        
    	try
    	{
    		SystemManager.getPropertyManager().getProperty("device.settings.config.timeshift").removeListener(this);    		
    	}
    	catch (PropertyException e) 
		{
			if(LogSupport.isLoggable(LogLevel.ERROR))
			{
				LogSupport.debugService.error(this.getClass().getName(), "?", e.toString());
			}		
		}
        super.onUnload();
    }
    
    void schedule(TimerItem item)
    {
        // The unlocked read of waiting picks the path, and the locked path rechecks it because the
        // thread may have woken meanwhile; both paths edit the list under the same monitor.
        if (timerThread.waiting)
        {
            synchronized(timerThread)
            {
                if (insertEntry(item)&& timerThread.waiting)
                {
                    timerThread.wake();
                }
            }
        }
        else
        {
            synchronized(timerThread)
            {
                insertEntry(item);
            }
        }
    }
    
    /**
     * Returns true only when the item becomes the new head, the case where the thread's sleep must
     * shrink; e.g. with dues [100,200,300], 50 goes first (true), 300 goes last (false), 250 lands
     * before 300 (false), and equal dues go after existing ones.
     */
    private boolean insertEntry(TimerItem item)
    {
        boolean changed = true; 
        TimerItem first = (TimerItem) timerList.first();
        if (first != null)
        {
            long dueTime = item.getDueTime();
            if (dueTime < first.getDueTime())
            {
                timerList.addFirst(item); 
            }
            else if (dueTime >= ((TimerItem) timerList.last()).getDueTime())            
            {
                timerList.addLast(item);
                changed = false; 
            }
            else
            {
                cursor.reset(); 
                cursor.next(); // above addFirst case is already handled so skip first one
            	while (cursor.hasNext())
            	{
            		TimerItem loop = (TimerItem) cursor.next();
            		if (dueTime < loop.getDueTime())
                    {
                        cursor.insertBefore(item);
                        changed = false; 
                        break;
                    }
                }                
                if(changed)
                {
                	timerList.addLast(item);
                }
            }    
        }
        else
        {
            timerList.addFirst(item);
        }
        
        return changed; 
    }

    void remove (TimerItem item)
    {
        if (timerThread.waiting)
        {
            synchronized(timerThread)
            {
                if (removeEntry(item)&& timerThread.waiting)
                {
                    timerThread.wake();
                }
            }
        }
        else
        {
            synchronized(timerThread)
            {
                removeEntry(item);
            }
        }
    } 
    
    /**
     * Only removing the head returns true, since only then can the next due time change.
     */
    private boolean removeEntry (TimerItem item)
    {
        boolean firstDeleted = false;
        
        if (item.equals(timerList.first()))
        {
            timerList.removeFirst();
            firstDeleted = true;
        }
        else
        {
            timerList.remove(item);
        }
        return firstDeleted;
    }
    
    long getElapsed()
    {
        if (timerThread.waiting)
        {
            synchronized(timerThread)
            {
                // Adds the part of the current wait already spent; elapsed itself grows only when
                // a wait ends.
                return (timerThread.waiting ? timerThread.elapsed + getRunningTime() : timerThread.elapsed);
            }
        }
        else
        {
            return timerThread.elapsed;
        }                      
    }
    
    final long getRunningTime()
    {
        long running = System.currentTimeMillis() - timerThread.startTime;
        
        // Clamped to 0 when the clock reads earlier than startTime or more than 3000 ms past the
        // timeout; e.g. with timeout 1000, 5000 ms gone gives 0 while 1200 ms gives 1200.
        if (running < 0 || running > timerThread.timeout + 3000)
        {
            running = 0;
        }
        return running;
    }

	public void propertyAdded(Property property) {}

	public void propertyChanged(Property property) 
	{ 
		if (property.getName().equals("device.settings.config.timeshift"))
		{
			LongProperty connectedTimeProp = (LongProperty)SystemManager.getPropertyManager().getProperty("device.status.connectedtime");
			
			long oldConnectedTime = connectedTimeProp.getValue();
			long timeshift = ((LongProperty)property).getValue();

			// Adds the whole shift to connected time, e.g. 5000 with timeshift 200 becomes 5200; a
			// shift of 0 leaves it unchanged.
			connectedTimeProp.setValue(connectedTimeProp.getValue() + timeshift);
			long newConnectedTime = connectedTimeProp.getValue();
			
			if (LogSupport.isLoggable(LogLevel.INFO)) 
			{
				LogSupport.debugService.info(this.getClass().getName(), "propertyChanged()", "connected time is adjusted " + 
				                             oldConnectedTime + " => " + newConnectedTime  + ", timeshift:" + timeshift);
			}
		}
	}

	public void propertyRemoved(Property property) {}
}
