/*
 * Turns each ReservationListener callback into a Message of its own family and posts it to the
 * sink it was made with. The listener's work then runs later, where a ReservationListenerAdapter
 * takes the message from the queue.
 */
package app;

import cip.sys.ComponentFamily;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;
import cip.sys.ReservableResource;
import cip.sys.ReservationListener;
import cip.sys.Reservation;

/**
 * Queued {@link ReservationListener}: posts the reservation changes to the owner's queue,
 * where a {@link ReservationListenerAdapter} delivers them.
 */
public final class ReservationListenerSink extends MessageSource implements ReservationListener {
	/**
	 * The adapter checks this instance by identity; id 3083 tags its messages, and create makes a
	 * sink for a given queue.
	 */
	public static final ComponentFamily FAMILY = new ComponentFamily() {
		@Override
		public short getId() {
			return (short) 3083;
		}

		@Override
		public MessageSource create(MessageSink sink) {
			return new ReservationListenerSink(sink);
		}
	};

	ReservationListenerSink(MessageSink sink) {
		super(sink);
	}

	@Override
	public void onGranted(Reservation entry, ReservableResource resource) {
		getSink().sinkMessage(new Message(FAMILY, this, (short) 0, entry, resource));
	}

	@Override
	public void onPreempted(Reservation entry, ReservableResource resource, boolean fired) {
		// The boolean travels boxed as the third parameter, which the adapter unboxes.
		getSink().sinkMessage(new Message(FAMILY, this, (short) 1, entry, resource, Boolean.valueOf(fired)));
	}

	@Override
	public void onReleased(Reservation entry, ReservableResource resource) {
		getSink().sinkMessage(new Message(FAMILY, this, (short) 2, entry, resource));
	}
}
