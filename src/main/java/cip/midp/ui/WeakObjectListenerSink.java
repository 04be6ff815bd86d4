/*
 * Delivers ObjectListener messages to an owner held only weakly; after the owner is collected,
 * messages are dropped.
 */
package cip.midp.ui;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;
import java.lang.ref.WeakReference;

public final class WeakObjectListenerSink implements MessageSink {

	private final WeakReference ownerRef;

	public WeakObjectListenerSink(final ObjectListener owner) {
		ownerRef = new WeakReference(owner);
	}

	@Override
	public void sinkMessage(final Envelope event) {
		ObjectListener owner = (ObjectListener) ownerRef.get();
		if (owner != null)
			dispatchMessage(owner, event);
	}

	private static void dispatchMessage(final ObjectListener owner, final Envelope event) {
		/*
		 * need to distinct whether we handle right message
		 */
		if (event.getFamily().getId() == ObjectListener.FAMILY.getId()) {
			Message msg = (Message) event;
			switch (event.getID()) {
				case 1:
					// Id 1 is the only one handled: it passes the first parameter to onChanged.
					owner.onChanged(msg.getParam1());
					break;
			}
			// An ItemMessage also runs dispatchIfEnabled, whatever its id.
			if (msg instanceof ItemMessage)
				((ItemMessage) msg).dispatchIfEnabled();
		}
	}
}
