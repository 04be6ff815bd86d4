/*
 * Component family with id 5131 whose create wraps the given sink in a new PairedActionsImpl
 * message source.
 */
package cip.midp.ui;

import cip.sys.MessageSource;
import cip.sys.ComponentFamily;
import cip.sys.MessageSink;

final class PairedActionsFamily extends ComponentFamily {

	@Override
	public short getId() {
		return 5131;
	}

	@Override
	public MessageSource create(final MessageSink s) {
		return new PairedActionsImpl(s);
	}

}
