/*
 * Forwards each updateActivityTime call to the sink given at construction as a message with code 0
 * and the Integer activity as payload.
 */
package app;

import cip.sys.MessageSink;
import cip.sys.MessageSource;
import cip.sys.Message;

/**
 * Queued {@link ActivityStateListener}; {@link IntegerMessageSink} delivers its messages.
 */
public final class BaseSink extends MessageSource implements ActivityStateListener {
	public BaseSink(MessageSink sink) {
		super(sink);
	}

	@Override
	public void updateActivityTime(Integer activity) {
		getSink().sinkMessage(new Message( ActivityMonitor.FAMILY, this, (short) 0, activity));
	}
}
