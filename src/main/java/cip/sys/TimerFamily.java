package cip.sys;

/**
 * Family of TimerEvents; its proxy is a ScheduledTask.
 */
final class TimerFamily extends ComponentFamily
{
    public short getId()
    {
        return 0x0103;
    }

    public MessageSource create(MessageSink sink)
    {
        return new ScheduledTask(sink);
    }
}
