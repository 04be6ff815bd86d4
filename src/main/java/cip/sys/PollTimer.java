package cip.sys;

/**
 * A timer of the TimerManager. It reports to its ScheduledTask handle, so the owner receives
 * timerFired/timerCanceled on its own queue thread. The count is the number of firings per start;
 * 0 repeats until canceled.
 */
public class PollTimer extends TimerItem
{
    /**
     * Stands for "no timer" where a field holds a timer only once one is made; it never runs.
     */
    public static final PollTimer NONE = new PollTimer( null, "NONE" );

    private final ScheduledTask handle;
    private final String name;
    private long interval;
    private int count;
    private int remaining;
    private boolean running;

    public PollTimer(ScheduledTask handle, String name)
    {
        this(handle, 0L, 1, name);
    }

    public PollTimer(ScheduledTask handle, long interval, String name)
    {
        this(handle, interval, 1, name);
    }

    public PollTimer(ScheduledTask handle, long interval, int count, String name)
    {
        this.handle = handle;
        this.interval = interval;
        this.count = count;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public long getInterval()
    {
        return interval;
    }

    public void setInterval(long interval)
    {
        this.interval = interval;
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * Starts with the interval and count given at construction or last start.
     */
    public void start()
    {
        start(interval, count);
    }

    /**
     * Starts the timer; a running timer is first taken off the list without a canceled event.
     */
    public void start(long interval, int count)
    {
        TimerManager manager = SystemManager.getTimerManager();
        if (manager == null)
            return;
        synchronized (this)
        {
            if (running)
                manager.remove(this);
            this.interval = interval;
            this.count = count;
            this.remaining = count;
            running = true;
            setDueTime(manager.getElapsed() + interval);
        }
        manager.schedule(this);
    }

    public void restart(long interval)
    {
        start(interval, count);
    }

    public void restart(long interval, int count)
    {
        start(interval, count);
    }

    /**
     * Stops a running timer; its handle gets timerCanceled. A stopped timer fires no more.
     */
    public void cancel()
    {
        boolean wasRunning;
        synchronized (this)
        {
            wasRunning = running;
            running = false;
        }
        if (wasRunning)
        {
            TimerManager manager = SystemManager.getTimerManager();
            if (manager != null)
                manager.remove(this);
            handle.timerCanceled(this);
        }
    }

    void fire()
    {
        boolean again;
        synchronized (this)
        {
            if (!running)
                return;
            again = (count == 0) || (--remaining > 0);
            running = again;
            if (again)
                setDueTime(getDueTime() + Math.max(interval, 1L));
        }
        if (again)
        {
            TimerManager manager = SystemManager.getTimerManager();
            if (manager != null)
                manager.schedule(this);
        }
        handle.timerFired(this);
    }

    public String toString()
    {
        return "PollTimer[" + name + "]";
    }
}
