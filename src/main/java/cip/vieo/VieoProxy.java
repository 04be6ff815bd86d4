/*
 * Bridges the video service and the call agent. start creates a queue that delivers video service
 * requests to this object and announces it to the video events sink. It then creates a queue for
 * call agent link events and registers it; stop reverses both. Lines register here by line number
 * and calls by call id, so hangUp and answerCall can reach the VieoCall for an id. The active flag
 * is set on link up and cleared on link down, and each VieoCall reads it to decide whether to
 * forward updates.
 */
package cip.vieo;

import cip.callagent.CallAgentInterface;
import cip.callagent.CallInfoListener;
import cip.callagent.CallParty;
import cip.callagent.CallInfoMessageSink;
import cip.callagent.CallInfoSender;
import cip.callagent.CallState;
import cip.callagent.CtiResult;
import cip.callagent.NamedId;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.sys.MessageSource;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

final class VieoProxy implements CallInfoListener,VieoService {
	private final VieoEvents sink;
    private MessageSource listenerHandle,outboundHandle;
    private CallAgentInterface callAgent;
    private MessageQueueManager factory;
    private final VieoOverview owner;
	private final Hashtable lines = new Hashtable();
	private final Hashtable calls = new Hashtable();
    protected boolean active = false;

    private IPropertyListener propertyListener = new LinePropertyListener(this);

	// --------------------------------------------
	public VieoProxy(VieoOverview owner, VieoEvents sink, MessageQueueManager factory) {
		this.owner = owner;
		this.sink = sink;
        this.factory = factory;
        if (VieoLog.isEnabled(LogLevel.INFO))
        VieoLog.dispatcher.info(getClass().getName(), "?", "Vieo Proxy created");
	}

	@Override
	public void linkUp() {
        // The owner is enabled before active is set, so calls forward no updates until enable has
        // returned.
        owner.enable();
		active = true;
    }

	@Override
	public void linkDown() {
		// active is cleared before the owner is disabled, so calls stop forwarding first.
		active = false;
		owner.disable();
    }

    @Override
    public void makeCall(int lineId, String info) {
        // The number is dialled on a line of the call agent's, idle or with a call (the bridge
        // registers a line only while it has calls). callAgent is assigned in start().
        if (cip.sys.SystemManager.getPropertyManager().propertyExists(cip.callagent.LineProperty.getPropertyName(lineId)))
            callAgent.placeCall(info);
    }

    @Override
    public void sendCallInfo(CtiResult result, CallParty provider, CallState consumer, String info) {
        if (result == CtiResult.OK || result == CtiResult.ERROR || result == CtiResult.TIMEOUT) {
            return;
        }
    }

	@Override
	public void hangUp(NamedId call) {
		// Unknown call ids are ignored here, as they are in answerCall.
		VieoCall p = findCall(call);
		if (p != null) p.release();
	}

	@Override
	public void answerCall(NamedId call) {
		VieoCall p = findCall(call);
        if (p != null) {
            p.accept();
            return;
        }
    }

	// ----------------------------
	protected void start() {
        // The listener queue is created and announced to the sink before the outbound queue is
        // registered with the call-info registry.
        listenerHandle = factory.createMessageQueue(new ProxyMessageSink(this), VieoService.FAMILY);
        sink.addVieoListener((VieoListener) listenerHandle);
        outboundHandle = factory.createMessageQueue(new CallInfoMessageSink(this), CallInfoListener.LISTENER_ID);
        callAgent = (CallAgentInterface) SystemManager.getRegisteredInterface(CallAgentInterface.class).getInterface(CallAgentInterface.class);
        callAgent.setAppListener((CallInfoSender) outboundHandle);
	}
	protected void stop() {
        // The maps are emptied without stopping their entries; closeAll is the method that stops
        // lines and calls.
        calls.clear();
		lines.clear();
        sink.removeVieoListener((VieoListener) listenerHandle);
        factory.destroyQueue(listenerHandle);
        callAgent.clearAppListener((CallInfoSender) outboundHandle);
        factory.destroyQueue(outboundHandle);
    }

	protected void closeAll() {
		Enumeration e2 = lines.elements();
		while (e2.hasMoreElements()) {
			VieoLine line = (VieoLine) e2.nextElement();
			// Each line's stop also stops the calls held in that line's own map.
			if (line != null) line.stop();
        }
        Enumeration e3 = calls.elements();
        while (e3.hasMoreElements()) {
            VieoCall call = (VieoCall) e3.nextElement();
            if (call != null) call.stop();
        }
        lines.clear();
        calls.clear();
    }

    protected void addLine(Integer lineKey, VieoLine value) {
        // The line is started before it is stored. A second line under the same key replaces the
        // first in the map without stopping it.
        value.start();
        lines.put(lineKey, value);
    }

    public void removeLine(Integer lineKey) {
        // An unknown key does nothing; a known line is removed from the map and then stopped.
        VieoLine value = findLine(lineKey);
        if (value != null) {
            lines.remove(lineKey);
            value.stop();
        }
    }
    VieoLine findLine(Integer lineKey){
        if(lines.containsKey(lineKey)) {
            return (VieoLine) lines.get(lineKey);
        }
        return null;
    }

    protected void addCall(NamedId callKey, VieoCall value) {
        // Calls are keyed by the integer id inside NamedId, so two NamedId objects with the same
        // id find the same call.
        calls.put(new Integer(callKey.getId()), value);
    }

    public void removeCall(NamedId callKey) {
        VieoCall value = findCall(callKey);
        if (value != null) {
            // Only the map entry is dropped here; the VieoCall itself is stopped by its line when
            // the feature is removed.
            calls.remove(new Integer(callKey.getId()));
        }
    }

    private VieoCall findCall(NamedId callKey){
        if(calls.containsKey(new Integer(callKey.getId()))) {
            return (VieoCall) calls.get(new Integer(callKey.getId()));
        }
        return null;
    }

}
