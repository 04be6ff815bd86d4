package app;

import cip.sys.Envelope;

/**
 * Receives the activity messages for the application manager on its queue.
 */
final class ActivityForwarder implements cip.sys.MessageSink {
	private final IntegerMessageSink sink;

	ActivityForwarder(ApplicationManager manager) {
		this.sink = new IntegerMessageSink(manager);
	}

	@Override
	public void sinkMessage(Envelope envelope) {
		sink.sinkMessage(envelope);
	}
}
