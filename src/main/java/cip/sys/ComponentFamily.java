package cip.sys;

/**
 * Names one interface whose calls travel as Envelopes. Envelopes carry their family, and a
 * dispatcher compares the family id before it reads the message id. The family also creates the
 * sending proxy of its interface: a MessageSource that turns each call into a Message for the
 * given sink (see MessageQueueManager.createMessageQueue).
 */
public abstract class ComponentFamily
{
    /**
     * @return the id that tells this family's envelopes from others
     */
    public abstract short getId();

    /**
     * Creates the proxy of this family's interface that sends to the given sink.
     * Families whose envelopes are only sent directly, never through a proxy, give null.
     */
    public MessageSource create(MessageSink sink)
    {
        return null;
    }

    public String toString()
    {
        return getClass().getName() + "(" + getId() + ")";
    }
}
