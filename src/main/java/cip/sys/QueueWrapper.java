package cip.sys;

/**
 * Turns the EventListener messages of a queue back into calls on the listener.
 */
public final class QueueWrapper implements MessageSink
{
    private final EventListener target;

    public QueueWrapper(EventListener target)
    {
        this.target = target;
    }

    public void sinkMessage(Envelope envelope)
    {
        if (envelope.getFamily().getId() == EventListener.FAMILY.getId() && envelope.getID() == 1)
        {
            target.statusChanged((ResetStatus) ((Message) envelope).getParam1());
        }
    }
}
