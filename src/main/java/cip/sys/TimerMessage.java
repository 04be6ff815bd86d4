package cip.sys;

/**
 * A timer event for a TimerMessageSink.
 */
public final class TimerMessage extends Envelope
{
    public final PollTimer entry;

    public TimerMessage(ComponentFamily family, Object source, short id, PollTimer entry)
    {
        super(family, source, id);
        this.entry = entry;
    }
}
