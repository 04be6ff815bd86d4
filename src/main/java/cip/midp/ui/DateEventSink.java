/*
 * Relays TimeListener-family messages to a weakly held listener: sinkMessage does nothing once the
 * listener is collected, and dispatch calls the listener method chosen by message ID, casting
 * parameters to Date or Integer.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;
import java.util.Date;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class DateEventSink implements MessageSink {

	@Override
	public void sinkMessage(Envelope m) {
		TimeListener listener = (TimeListener) targetRef.get();
		if (listener != null) dispatch(listener, m);
	}

	private static void dispatch(TimeListener listener, Envelope m) {
		// Only TimeListener-family messages are handled. IDs 1 to 3 map to setDate, setInputMode and
		// invalidateParentLayout; other IDs still reach dispatchIfEnabled.
		if (m.getFamily().getId() == cip.midp.ui.TimeListener.family.getId()) {
			Message msg = (Message) m;
			switch (m.getID()) {
			case 1:
				listener.setDate((Date) msg.getParam1());
				break;
			case 2:
				// A null or non-Integer parameter throws here, before dispatchIfEnabled runs.
				listener.setInputMode(((Integer) msg.getParam1()).intValue());
				break;
			case 3:
				listener.invalidateParentLayout();
				break;
			}
			if (msg instanceof ItemMessage) {
				((ItemMessage) msg).dispatchIfEnabled();
			}
		}
	}

	public DateEventSink(TimeListener listener) {
		targetRef = new WeakReference(listener);
	}

	/**
	 * Weak, so the sink never keeps the listener reachable.
	 */
	private final WeakReference targetRef;
}
