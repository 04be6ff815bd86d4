package cip.sys;

/**
 * An entry of the TimerManager's list. Due times are counted on the timer thread's own clock
 * (TimerManager.getElapsed), so a change of the wall clock does not move them.
 */
abstract class TimerItem
{
    private long dueTime;

    final long getDueTime()
    {
        return dueTime;
    }

    final void setDueTime(long dueTime)
    {
        this.dueTime = dueTime;
    }

    /**
     * Milliseconds until due; zero or less when due.
     */
    final long getRemaining()
    {
        TimerManager manager = SystemManager.getTimerManager();
        return (manager == null) ? 0 : dueTime - manager.getElapsed();
    }

    /**
     * Called on the timer thread once the item is due and has been taken off the list.
     */
    abstract void fire();
}
