package cip.midp.ui;

import cip.sys.MessageSink;

public final class IntPairEventSender extends ThreadSink implements RangeListener {
	public IntPairEventSender(final MessageSink s) {
		super(s);
	}

	@Override
	public void setRange(int start, int end) {
		// ID 1 carries start then end as boxed Integers, which IntPairMessageSink unboxes.
		routeMessage(new ItemMessage(family, this, (short) 1, new Integer(start), new Integer(end)));
	}
}
