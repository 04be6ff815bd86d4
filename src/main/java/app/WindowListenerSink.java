package app;

import cip.sys.MessageSink;
import cip.sys.MessageSource;
import cip.sys.Message;

/**
 * Queued {@link WindowListener}: posts the invocation to the owner's queue, where
 * {@link FeatureEventSink} delivers it.
 */
final class WindowListenerSink extends MessageSource implements WindowListener {
	WindowListenerSink(MessageSink sink) {
		super(sink);
	}

	@Override
	public void featureInvoked(AppEvent feature, int reason) {
		getSink().sinkMessage(new Message( WindowListener.FAMILY, this, (short) 0, feature, Integer.valueOf(reason)));
	}
}
