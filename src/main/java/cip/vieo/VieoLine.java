/*
 * Tracks the calls on one line for the video bridge. start opens a message queue that carries the
 * line's call agent callbacks to this object, and attaches a property listener to the line's
 * property. stop undoes both and stops every tracked call. featureAdded creates and starts a
 * VieoCall for each call feature, and featureStarted hands it to the proxy under its call id.
 * featureStopped removes it from the proxy, and featureRemoved stops it and drops it from this
 * line.
 */
package cip.vieo;

import app.AppEvent;
import app.WindowListener;
import cip.callagent.CallAgentCallback;
import cip.callagent.CallAgentControlHandle;
import cip.callagent.CallAgentListener;
import cip.callagent.CallAgentCallbackSink;
import cip.callagent.CallFeature;
import cip.callagent.IntegerArrayKey;
import cip.callagent.LineProperty;
import cip.callagent.NamedId;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.MessageSource;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

final class VieoLine implements WindowListener, CallAgentCallback {
    private final CallAgentControlHandle lineHandle;
    private MessageQueueManager lineFactory;
    private MessageSource lineSink;
    private VieoEvents events;
    private VieoProxy proxy;
    /**
     * Keyed by the CallFeature object and holding the VieoCall built for it; the proxy keeps its
     * own map keyed by call id.
     */
    private final Hashtable calls = new Hashtable();
    protected int lineId;
    protected String lineName;

    private IPropertyListener propertyListener;

    // -------------------------------------
    public VieoLine(CallAgentControlHandle lineHandle,MessageQueueManager lineFactory, VieoEvents events, VieoProxy proxy, int lineId, String lineName) {
        this.lineId = lineId;
        this.lineHandle = lineHandle;
        this.lineFactory = lineFactory;
        this.events = events;
        this.proxy = proxy;
        this.propertyListener = new LinePropertyListener(proxy);
        this.lineName = lineName;
         System.out.println("Vieo Line created ");
     }

	@Override
	public void featureInvoked(AppEvent event, int extra) {
        // Nothing
    }

	@Override
	public void handleEvent(AppEvent event) {
	}

	@Override
	public void featureAdded(CallFeature call, CallAgentListener callControl) {
        CallFeature f = call;
        VieoCall p = new VieoCall(f,callControl,lineFactory,events,proxy);
		p.start();
        // The call's queue is started before the call is stored, so a later featureRemoved always
        // finds a started call.
        calls.put(f, p);
    }

	@Override
	public void featureRemoved(CallFeature call) {
        CallFeature f = call;
        VieoCall p = findCall(f);
        if (p != null) {
            // A feature that was never added is only logged, at INFO level, and nothing is
            // stopped.
            calls.remove(f);
            p.stop();
        } else
            if (VieoLog.isEnabled(LogLevel.INFO))
            VieoLog.dispatcher.info(getClass().getName(), "?", "Vieo Line callDisposed call NOT FOUND!!!");
    }

    /**
     * Hashtable rejects null, so a null key throws NullPointerException here.
     */
    private VieoCall findCall(CallFeature key){
        if(calls.containsKey(key)) {
            return (VieoCall) calls.get(key);
        }
        return null;
    }

	@Override
	public void featureStarted(CallFeature call) {
        CallFeature f = call;
        VieoCall p = findCall(f);
        // Only calls created by featureAdded are handed to the proxy; a start for an unknown
        // feature is ignored.
        if (p != null) {
            p.setCall(f);
            proxy.addCall(new NamedId(f.callId), p);
        }
    }

    @Override
    public void featureStopped(CallFeature call) {
        // The VieoCall stays in this line's map, with its queue still open, until featureRemoved.
        proxy.removeCall(new NamedId(call.callId));
    }
    @Override
    public void statusChanged(boolean newFlag, int oldFlag, long changed) {}

    @Override
    public void refresh() {}

	@Override
	public void timerChanged(int code, long value) {}

	@Override
	public void keyChanged(IntegerArrayKey key, boolean notBypass) {}

    protected void start() {
        lineSink = lineFactory.createMessageQueue(new CallAgentCallbackSink(this), CallAgentCallback.factory);
        // THIS LINE DRIVES THE CALLBACKS
        lineHandle.register((CallAgentCallback) lineSink);
        try {
            Property property = SystemManager.getPropertyManager().getProperty(LineProperty.getPropertyName(lineId));
            property.addListener(propertyListener);
            // The listener is called once by hand with the current property, so its handling also
            // covers the value present at start.
            propertyListener.propertyChanged(property);
        } catch (PropertyException e) {
            // A missing line property is logged as a warning, and only when DEBUG is enabled. The
            // callback registration above stays in place.
            if (VieoLog.isEnabled(LogLevel.DEBUG))
            VieoLog.dispatcher.warn(getClass().getName(), "?",e.getMessage());
        }
    }

    protected void stop() {
        System.out.println("Vieo Line Dispose ");
        // Callbacks are unregistered before their queue is destroyed. Then every tracked call is
        // stopped and the map is emptied.
        lineHandle.unregister((CallAgentCallback) lineSink);
        lineFactory.destroyQueue(lineSink);
        Enumeration e3 = calls.elements();
        while (e3.hasMoreElements()) {
            VieoCall call = (VieoCall) e3.nextElement();
            call.stop();
        }
        calls.clear();
        try {
            SystemManager.getPropertyManager().removeListener(propertyListener, LineProperty.getPropertyName(lineId));
        } catch (PropertyException e) {
            if (VieoLog.isEnabled(LogLevel.DEBUG))
            VieoLog.dispatcher.warn(getClass().getName(), "?",e.getMessage());
        }
    }
}
