package app;

import cip.sys.Envelope;
import cip.sys.Message;

/**
 * Delivers the focus messages posted by {@link FocusListenerSink} to the application's
 * focus forwarder on the application's own queue.
 */
public final class FocusEventSink implements cip.sys.MessageSink {
	private final FocusListener target;

	public FocusEventSink(final FocusListener target) {
		this.target = target;
	}

	@Override
	public void sinkMessage(final Envelope envelope) {
		if (envelope.getFamily() == FocusListener.FAMILY) {
			final Message message = (Message)envelope;
			final ApplicationEnvironment env = (ApplicationEnvironment)message.getParam1();
			switch (message.getID()) {
				case 0:
					target.gettingFocus(env);
					break;
				case 1:
					target.gotFocus(env);
					break;
				case 2:
					target.lostFocus(env, ((Integer)message.getParam2()).intValue());
					break;
				case 3:
					target.noGotFocus(env);
					break;
				case 4:
					target.minimized(env);
					break;
			}
		}
	}
}
