package cip.callagent;

import cip.sys.ConfigSubsystem;
import cip.sys.MessageQueueManager;

/**
 * Reads device details and shared sinks through a CallAgentContext on every call, so nothing is
 * cached here.
 */
final class CallAgentDeviceInfo extends CallAgentBase {
    final CallAgentContext delegate;

	CallAgentDeviceInfo(CallAgentContext owner) {
		this.delegate = owner;
	}

	@Override
	public int getCount() {
		return delegate.deviceSource.getDevice().getCount();
	}

	@Override
	public int getKind() {
		return delegate.deviceSource.getDevice().getKind();
	}

	@Override
	public String getText() {
		return delegate.deviceSource.getDevice().getText();
	}

	@Override
	public String getLabel2() {
		return delegate.deviceSource.getDevice().getLabel();
	}

	@Override
	public CallAgentListener2 getData() {
		return delegate.listener2;
	}

	@Override
	public MessageQueueManager getSink() {
		return delegate.queueManager;
	}

	@Override
	void addFeature(CallFeature f, CallAgentListener listener) {
		// Fans the change out to every service registered as CallAgentCallback, in the order the
		// registry returns them. With none registered, nothing happens. The cast assumes the
		// registry returns only that type.
		ConfigSubsystem[] svcs = delegate.serviceRegistry.getServices(CallAgentCallback.class);
		for (int i = 0; i < svcs.length; ++i) {
			((CallAgentCallback)svcs[i]).featureAdded(f, listener);
		}
	}

	@Override
	void startFeature(CallFeature f) {
		ConfigSubsystem[] svcs = delegate.serviceRegistry.getServices(CallAgentCallback.class);
		for (int i = 0; i < svcs.length; ++i) {
			((CallAgentCallback)svcs[i]).featureStarted(f);
		}
	}
	
	@Override
	void removeFeature(CallFeature f) {
		ConfigSubsystem[] svcs = delegate.serviceRegistry.getServices(CallAgentCallback.class);
		for (int i = 0; i < svcs.length; ++i) {
			((CallAgentCallback)svcs[i]).featureRemoved(f);
		}
	}

	@Override
	void stopFeature(CallFeature f) {
		ConfigSubsystem[] svcs = delegate.serviceRegistry.getServices(CallAgentCallback.class);
		for (int i = 0; i < svcs.length; ++i) {
			((CallAgentCallback)svcs[i]).featureStopped(f);
		}
	}
	
	@Override
	void handleCallState(NamedId name, CallState state, PrivacyLevel privacy, PrecedenceLevel precedence) {
		// Call configuration and lookup go straight to the context.
		delegate.configureCall(name, state, privacy, precedence);
	}

	@Override
	boolean ownsLine(NamedId name) {
		return delegate.hasCall(name);
	}

}
