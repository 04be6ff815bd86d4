/*
 * Adapts a CallLine to CallAgentBase. Getters forward to the line's methods or fields, and the
 * four feature hooks broadcast to every CallAgentCallback in the line's service registry. The
 * call-state update and the ownership check go straight to the line.
 */
package cip.callagent;

import cip.sys.ConfigSubsystem;
import cip.sys.MessageQueueManager;

/**
 * Reads device details and shared sinks through a CallLine on every call, so nothing is
 * cached here.
 */
final class CallAgentDeviceInfo extends CallAgentBase {
    final CallLine delegate;

	CallAgentDeviceInfo(CallLine owner) {
		this.delegate = owner;
	}

	@Override
	public int getCount() {
		// The count reported is the line's instance number.
		return delegate.getLineInstance();
	}

	@Override
	public int getKind() {
		return delegate.getKind();
	}

	@Override
	public String getText() {
		return delegate.getLineName();
	}

	@Override
	public String getLabel() {
		return delegate.getLabel();
	}

	@Override
	public CallDispatcher getData() {
		return delegate.callDispatcher;
	}

	@Override
	public MessageQueueManager getSink() {
		return delegate.queueManager;
	}

	@Override
	void addFeature(CallFeature f, CallAgentListener listener) {
		// Listeners are looked up again on each call, so registrations made in between are seen,
		// and with none registered the loop does nothing. Every entry is cast to
		// CallAgentCallback, so the registry must return only that type for this key. The other
		// three feature hooks follow the same pattern.
		ConfigSubsystem[] svcs = delegate.serviceRegistry.getListeners(CallAgentCallback.class);
		for (int i = 0; i < svcs.length; ++i) {
			((CallAgentCallback)svcs[i]).featureAdded(f, listener);
		}
	}

	@Override
	void startFeature(CallFeature f) {
		ConfigSubsystem[] svcs = delegate.serviceRegistry.getListeners(CallAgentCallback.class);
		for (int i = 0; i < svcs.length; ++i) {
			((CallAgentCallback)svcs[i]).featureStarted(f);
		}
	}
	
	@Override
	void removeFeature(CallFeature f) {
		ConfigSubsystem[] svcs = delegate.serviceRegistry.getListeners(CallAgentCallback.class);
		for (int i = 0; i < svcs.length; ++i) {
			((CallAgentCallback)svcs[i]).featureRemoved(f);
		}
	}

	@Override
	void stopFeature(CallFeature f) {
		ConfigSubsystem[] svcs = delegate.serviceRegistry.getListeners(CallAgentCallback.class);
		for (int i = 0; i < svcs.length; ++i) {
			((CallAgentCallback)svcs[i]).featureStopped(f);
		}
	}
	
	@Override
	void handleCallState(NamedId name, CallState state, PrivacyLevel privacy, PrecedenceLevel precedence) {
		delegate.updateCallState(name, state, privacy, precedence);
	}

	@Override
	boolean ownsLine(NamedId name) {
		return delegate.hasCall(name);
	}

}
