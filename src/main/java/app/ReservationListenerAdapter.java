/*
 * Unpacks the messages a ReservationListenerSink posts and calls the matching method of the
 * wrapped ReservationListener on the thread that delivers the queue.
 */
package app;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.ReservableResource;
import cip.sys.ReservationListener;
import cip.sys.Reservation;

/**
 * Delivers the reservation changes posted by a {@link ReservationListenerSink}.
 */
public final class ReservationListenerAdapter implements cip.sys.MessageSink {
	private final ReservationListener target;

	public ReservationListenerAdapter(ReservationListener target) {
		this.target = target;
	}

	@Override
	public void sinkMessage(Envelope envelope) {
		// Envelopes of other families are ignored, so the casts below only see messages built by
		// the sink.
		if (envelope.getFamily() != ReservationListenerSink.FAMILY) {
			return;
		}
		final Message m = (Message)envelope;
		final Reservation entry = (Reservation)m.getParam1();
		final ReservableResource resource = (ReservableResource)m.getParam2();
		// Ids match the sink's: 0 granted, 1 preempted, 2 released; others are dropped.
		switch (m.getID()) {
			case 0:
				target.onGranted(entry, resource);
				break;
			case 1:
				target.onPreempted(entry, resource, ((Boolean)m.getParam3()).booleanValue());
				break;
			case 2:
				target.onReleased(entry, resource);
				break;
			default:
				break;
		}
	}
}
