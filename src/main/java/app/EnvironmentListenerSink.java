/*
 * Turns every EnvironmentListener call into a message for the sink given at construction. The
 * codes 0 to 6 follow the order in which the interface declares its methods, and the method's
 * arguments are the payload. Nothing is handled here, so the receiver must read the code and
 * payload in this same order.
 */
package app;

import cip.sys.MessageSink;
import cip.sys.MessageSource;
import cip.sys.Message;

/**
 * Queued {@link EnvironmentListener}; {@link ApplicationEventSink} delivers its messages.
 */
public final class EnvironmentListenerSink extends MessageSource implements EnvironmentListener {
	public EnvironmentListenerSink(MessageSink sink) {
		super(sink);
	}

	@Override
	public void addEnvironment(ApplicationEnvironment env) {
		getSink().sinkMessage(new Message( EnvironmentListener.FAMILY, this, (short) 0, env));
	}

	@Override
	public void removeEnvironment(ApplicationEnvironment env) {
		getSink().sinkMessage(new Message( EnvironmentListener.FAMILY, this, (short) 1, env));
	}

	@Override
	public void switchEnvironment(ApplicationEnvironment old, ApplicationEnvironment current) {
		// The old environment comes first and the current one second, so the receiver tells them
		// apart by position.
		getSink().sinkMessage(new Message( EnvironmentListener.FAMILY, this, (short) 2, old, current));
	}

	@Override
	public void setState(ApplicationEnvironment env, boolean enabled, ApplicationState state) {
		// The flag is boxed because message payloads are objects, and the state follows it as the
		// third payload.
		getSink().sinkMessage(new Message( EnvironmentListener.FAMILY, this, (short) 3, env, Boolean.valueOf(enabled), state));
	}

	@Override
	public void setPriority(ApplicationEnvironment env, int priority) {
		// The priority is boxed as an Integer for the same reason.
		getSink().sinkMessage(new Message( EnvironmentListener.FAMILY, this, (short) 4, env, Integer.valueOf(priority)));
	}

	@Override
	public void raiseEnvironment(ApplicationEnvironment env) {
		getSink().sinkMessage(new Message( EnvironmentListener.FAMILY, this, (short) 5, env));
	}

	@Override
	public void closeEnvironment(ApplicationEnvironment env) {
		getSink().sinkMessage(new Message( EnvironmentListener.FAMILY, this, (short) 6, env));
	}
}
