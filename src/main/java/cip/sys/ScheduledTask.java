package cip.sys;

/**
 * Queued TimerEvents: the handle a PollTimer reports to. Fired is message 1, canceled message 2,
 * each a TimerMessage carrying the timer.
 */
public class ScheduledTask extends MessageSource implements TimerEvents
{
    public ScheduledTask(MessageSink sink)
    {
        super(sink);
    }

    public void timerFired(PollTimer timer)
    {
        getSink().sinkMessage(new TimerMessage(TIMER_FAMILY, this, (short) 1, timer));
    }

    public void timerCanceled(PollTimer timer)
    {
        getSink().sinkMessage(new TimerMessage(TIMER_FAMILY, this, (short) 2, timer));
    }
}
