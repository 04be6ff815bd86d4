package cip.sys;

/**
 * Receives the events of PollTimers: a timer fired or was canceled. A module gets them on its own
 * queue thread by creating a ScheduledTask for a TimerMessageSink through its MessageQueueManager.
 */
public interface TimerEvents extends ConfigSubsystem
{
    ComponentFamily TIMER_FAMILY = new TimerFamily();

    void timerFired(PollTimer timer);

    void timerCanceled(PollTimer timer);
}
