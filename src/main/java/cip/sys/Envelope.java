package cip.sys;

/**
 * A message travelling through a queue: its family, its source (the sending proxy) and its id
 * within the family.
 */
public class Envelope
{
    private final ComponentFamily family;
    private final Object source;
    private final short id;
    private boolean released;

    public Envelope(ComponentFamily family, Object source, short id)
    {
        this.family = family;
        this.source = source;
        this.id = id;
    }

    public final ComponentFamily getFamily()
    {
        return family;
    }

    public final Object getSource()
    {
        return source;
    }

    public final short getID()
    {
        return id;
    }

    /**
     * Called by a sink when it is done with the envelope.
     */
    public void release()
    {
        released = true;
    }

    /**
     * Called when no sink takes the envelope.
     */
    public void discard()
    {
        if (LogSupport.isLoggable(cip.logger.LogLevel.DEBUG))
            LogSupport.debugService.debug(getClass().getName(), "?", "discarded " + this);
        release();
    }

    public final boolean isReleased()
    {
        return released;
    }

    public String toString()
    {
        return getClass().getName() + "[" + family + " id=" + id + " from " + source + "]";
    }
}
