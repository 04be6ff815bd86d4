package app;

import cip.sys.MessageSink;
import cip.sys.MessageSource;
import cip.sys.Message;

/**
 * Queued {@link FocusListener}: posts each focus change to the owner's queue, where
 * {@link FocusEventSink} delivers it. Message ids: 0 getting, 1 got, 2 lost, 3 not got,
 * 4 minimized.
 */
final class FocusListenerSink extends MessageSource implements FocusListener {
	FocusListenerSink(MessageSink sink) {
		super(sink);
	}

	@Override
	public void gettingFocus(ApplicationEnvironment environment) {
		getSink().sinkMessage(new Message( FocusListener.FAMILY, this, (short) 0, environment));
	}

	@Override
	public void gotFocus(ApplicationEnvironment environment) {
		getSink().sinkMessage(new Message( FocusListener.FAMILY, this, (short) 1, environment));
	}

	@Override
	public void lostFocus(ApplicationEnvironment environment, int priority) {
		getSink().sinkMessage(new Message( FocusListener.FAMILY, this, (short) 2, environment, Integer.valueOf(priority)));
	}

	@Override
	public void noGotFocus(ApplicationEnvironment environment) {
		getSink().sinkMessage(new Message( FocusListener.FAMILY, this, (short) 3, environment));
	}

	@Override
	public void minimized(ApplicationEnvironment environment) {
		getSink().sinkMessage(new Message( FocusListener.FAMILY, this, (short) 4, environment));
	}
}
