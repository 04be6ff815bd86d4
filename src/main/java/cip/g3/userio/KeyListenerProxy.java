package cip.g3.userio;

import cip.sys.Envelope;
import cip.sys.Message;

/**
 * Delivers the key messages of a queued {@link KeyListener} on its owner's queue.
 */
public final class KeyListenerProxy implements cip.sys.MessageSink {
	private final KeyListener target;

	public KeyListenerProxy(KeyListener target) {
		this.target = target;
	}

	@Override
	public void sinkMessage(Envelope envelope) {
		if (envelope.getFamily() == KeyListener.INTERFACE_ID) {
			final Message message = (Message)envelope;
			target.onKey(((Integer)message.getParam1()).intValue(), ((Integer)message.getParam2()).intValue(),
					(KeyState)message.getParam3());
		}
	}
}
