package cip.g3.userio;

import cip.sys.MessageSink;
import cip.sys.MessageSource;
import cip.sys.Message;

/**
 * Queued {@link KeyListener}: posts each key to the owner's queue, where
 * {@link KeyListenerProxy} delivers it.
 */
final class KeyListenerSender extends MessageSource implements KeyListener {
	KeyListenerSender(MessageSink sink) {
		super(sink);
	}

	@Override
	public void onKey(int type, int index, KeyState state) {
		getSink().sinkMessage(new Message( KeyListener.INTERFACE_ID, this, (short) 0, Integer.valueOf(type), Integer.valueOf(index), state));
	}
}
