package cip.vieo;

import app.AppEvent;
import app.WindowListener;
import cip.callagent.AppEntryFeature;
import cip.callagent.CallAgentCmdSink;
import cip.callagent.CallAgentListenerProxy;
import cip.callagent.CallControlListener;
import cip.callagent.CallControlMessageSink;
import cip.callagent.CallInstance;
import cip.callagent.UserAgent;
import cip.logger.LogLevel;
import cip.sys.MessageSource;
import cip.sys.MessageQueueManager;

/**
 * Bridges call-control events to the registry of video lines. Window activation is ignored. Call
 * events arrive only after start() has created the queue and enable() has subscribed it to the
 * call agent.
 */
final class VieoOverview implements WindowListener, CallControlListener {
    private MessageQueueManager manager;
    private MessageSource listenerProxy;
    private final CallAgentCmdSink callAgentCmdSink;
    private final VieoEvents handler;
    private final VieoProxy registry;

    private boolean busy = false;

    public VieoOverview(CallAgentCmdSink callAgentCmdSink, MessageQueueManager manager, VieoEvents handler) {
        this.callAgentCmdSink = callAgentCmdSink;
        this.manager = manager;
        this.handler = handler;

        // The registry shares this overview, the handler and the same queue manager, so the lines
        // it creates use that manager too.
        registry = new VieoProxy(this, handler, this.manager);
        if (VieoLog.isEnabled(LogLevel.INFO))VieoLog.dispatcher.log(getClass().getName(), "?", "Vieo Overview created");
        
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void onCallCreated(final int event, final CallInstance callInstance, final AppEvent app, final UserAgent ua) {
        //如果有视频呼叫进来，就设置videoline,
        VieoLine line = new VieoLine(ua, manager, handler, registry, callInstance.getCallId(), callInstance.getLineId());
        // Lines are keyed by call id. onCallRemoved uses the same key to drop the line.
        registry.addLine(new Integer(callInstance.getCallId()), line);

    }

    @Override
    public void onCallRemoved(final CallInstance callInstance) {
        registry.removeLine(new Integer(callInstance.getCallId()));

    }

    @Override
    public void onCallChanged(final CallInstance callInstance) {
    }

    @Override
    public void onFeatureEvent(final int event, final AppEntryFeature feature) {

    }

    @Override
    public void onFeatureAdded(final AppEntryFeature feature) {
    }

    @Override
    public void onFeatureRemoved(final AppEntryFeature feature) {
    }

    @Override
    public void onApplicationEvent(final int action, final AppEvent application) {
    }

    @Override
    public void onApplicationAdded(final AppEvent feature) {
    }

    @Override
    public void onApplicationRemoved(final AppEvent feature) {
    }

    @Override
    public void onApplicationAction(final AppEvent item, final int action) {
    }

    @Override
    public void onExit(final boolean localExit) {
    }

    /**
     * The flag argument is not read; this only clears busy.
     */
    public void resetBusy(final boolean service) {
        busy = false;
    }

    @Override
    public void onApplicationsChanged(final AppEvent[] apps) {
    }

    @Override
    public void onCall(final String call) {
    }

    @Override
    public void onActionCount(final String action, final int count, final int id) {
    }

    @Override
    public void onCallAccount(final String call, final int account) {
    }

    @Override
    public void onFeatureTimer(final String feature, final int timeout, final int interval, final int flags) {
    }

    @Override
    public void onError(final int error) {
    }

    protected void start() {
        // The queue wraps this object in a CallControlMessageSink, so call events reach these
        // callbacks through it. enable() casts this queue to CallAgentListenerProxy, so start()
        // must run before enable().
        listenerProxy = manager.createMessageQueue(new CallControlMessageSink(this), CallControlListener.ROUTER_FAMILY);
        registry.start();
    }

    /**
     * The registry is stopped before the queue is destroyed. Nothing here unsubscribes the queue
     * from the call agent; only disable() does that.
     */
    protected void dispose() {
        resetBusy(false);
        registry.stop();
        manager.destroyQueue(listenerProxy);
        if (VieoLog.isEnabled(LogLevel.INFO))VieoLog.dispatcher.log(getClass().getName(), "?", "Vieo Overview disposed");
        
    }

    protected void enable() {
        if (VieoLog.isEnabled(LogLevel.INFO))VieoLog.dispatcher.log(getClass().getName(), "?",
                "XXXX callAgentCmdSink.subscribe((ICallAgentListener.Proxy)callAgentEventProxy)");
         
        callAgentCmdSink.subscribe((CallAgentListenerProxy) listenerProxy);
        if (VieoLog.isEnabled(LogLevel.INFO))VieoLog.dispatcher.log(getClass().getName(), "?", "Vieo enabled");
        
    }

    protected void disable() {
        if (VieoLog.isEnabled(LogLevel.INFO))VieoLog.dispatcher.log(getClass().getName(), "?",
                "XXXX callAgentCmdSink.unsubscribe((ICallAgentListener.Proxy)callAgentEventProxy)");
         
        // Open lines are closed before the queue is unsubscribed from the call agent.
        registry.closeAll(); 
        callAgentCmdSink.unsubscribe((CallAgentListenerProxy) listenerProxy);
        if (VieoLog.isEnabled(LogLevel.INFO))VieoLog.dispatcher.log(getClass().getName(), "?", "Vieo disabled");
        
    }

}
