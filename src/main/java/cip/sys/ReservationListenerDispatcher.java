/*
 * Unpacks the messages that a ReservationListenerProxy queued and, on the queue's thread, calls
 * the matching listener method with the same entry and resource.
 */
package cip.sys;

/**
 * Turns the messages of a ReservationListenerProxy back into calls on the listener; envelopes of
 * other families are ignored.
 */
public final class ReservationListenerDispatcher implements MessageSink
{
    private final ReservationListener listener;

    public ReservationListenerDispatcher(ReservationListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void sinkMessage(Envelope envelope)
    {
        if (envelope.getFamily().getId() != ReservationListenerProxy.FAMILY.getId())
        {
            return;
        }
        // The cast relies on the family check above: only Message envelopes of this family get
        // this far, and params 1 and 2 are read for every id.
        Message m = (Message) envelope;
        Reservation entry = (Reservation) m.getParam1();
        ReservableResource resource = (ReservableResource) m.getParam2();
        switch (envelope.getID())
        {
            case ReservationListenerProxy.GRANTED:
                listener.onGranted(entry, resource);
                break;
            case ReservationListenerProxy.PREEMPTED:
                // The proxy boxes the fired flag as param 3, so it is unboxed here.
                listener.onPreempted(entry, resource, ((Boolean) m.getParam3()).booleanValue());
                break;
            case ReservationListenerProxy.RELEASED:
                listener.onReleased(entry, resource);
                break;
            // Unknown ids are dropped with no call.
            default:
                break;
        }
    }
}
