package cip.sys;

/**
 * Posts the calls of a ReservationListener as messages to a queue, where a
 * ReservationListenerDispatcher turns them back into calls on the listener in the queue's thread.
 * Message ids: 1 granted, 2 preempted (param 3 the fired flag), 3 released; the entry and the
 * resource are params 1 and 2.
 */
public final class ReservationListenerProxy extends MessageSource implements ReservationListener
{
    static final short GRANTED = 1;
    static final short PREEMPTED = 2;
    static final short RELEASED = 3;

    /** family 0x0301 of queued reservation listeners; its queues are ReservationListenerProxy objects */
    public static final ComponentFamily FAMILY = new ComponentFamily()
    {
        @Override
        public short getId()
        {
            return 0x0301;
        }

        @Override
        public MessageSource create(MessageSink sink)
        {
            return new ReservationListenerProxy(sink);
        }
    };

    public ReservationListenerProxy(MessageSink sink)
    {
        super(sink);
    }

    @Override
    public void onGranted(Reservation entry, ReservableResource resource)
    {
        getSink().sinkMessage(new Message(FAMILY, this, GRANTED, entry, resource));
    }

    @Override
    public void onPreempted(Reservation entry, ReservableResource resource, boolean fired)
    {
        getSink().sinkMessage(new Message(FAMILY, this, PREEMPTED, entry, resource,
            Boolean.valueOf(fired)));
    }

    @Override
    public void onReleased(Reservation entry, ReservableResource resource)
    {
        getSink().sinkMessage(new Message(FAMILY, this, RELEASED, entry, resource));
    }
}
