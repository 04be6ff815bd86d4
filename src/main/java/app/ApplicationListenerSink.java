/*
 * Turns each ApplicationListener call into a message for the sink given at construction, instead
 * of acting on the registration here.
 */
package app;

import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Queued {@link ApplicationListener}: posts the registrations as messages (0 add, 1 remove
 * an environment listener, 2 add, 3 remove a soft key handler).
 */
final class ApplicationListenerSink extends MessageSource implements ApplicationListener {
	/**
	 * Every message goes to this sink, with the listener or handler as its only payload and the
	 * method's code as its message code.
	 */
	ApplicationListenerSink(MessageSink sink) {
		super(sink);
	}

	@Override
	public void addApplication(EnvironmentListener listener) {
		getSink().sinkMessage(new Message(ApplicationListener.FACTORY, this, (short) 0, listener));
	}

	@Override
	public void removeApplication(EnvironmentListener listener) {
		getSink().sinkMessage(new Message(ApplicationListener.FACTORY, this, (short) 1, listener));
	}

	@Override
	public void addFeature(SoftkeyHandler handler) {
		getSink().sinkMessage(new Message(ApplicationListener.FACTORY, this, (short) 2, handler));
	}

	@Override
	public void removeFeature(SoftkeyHandler handler) {
		getSink().sinkMessage(new Message(ApplicationListener.FACTORY, this, (short) 3, handler));
	}
}
