package cip.midp.ui;

import cip.sys.MessageSink;

public final class IntPairEventSender extends ThreadSink implements SpacerListener {
	public IntPairEventSender(final MessageSink s) {
		super(s);
	}

	@Override
	public void setMinimumSize(int minWidth, int minHeight) {
		// ID 1 carries minWidth then minHeight as boxed Integers, which IntPairMessageSink unboxes.
		routeMessage(new ItemMessage(family, this, (short) 1, new Integer(minWidth), new Integer(minHeight)));
	}
}
