/*
 * Identifies the queued key listener family by a fixed id and makes a KeyListenerSender that posts
 * keys to the given sink.
 */
package cip.g3.userio;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family of the queued {@link KeyListener}.
 */
final class KeyListenerFamily extends ComponentFamily {
	KeyListenerFamily() {
	}

	@Override
	public short getId() {
		return (short) 0x1a00;
	}

	@Override
	public MessageSource create( MessageSink sink) {
		return new KeyListenerSender(sink);
	}
}
