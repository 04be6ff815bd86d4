/*
 * Connects video handling to the call agent: start() builds a message queue that feeds
 * call-control events into this object, enable() subscribes that queue to the call agent, and
 * disable() and dispose() undo those steps. Each added call gets a VieoLine stored in the
 * VieoProxy registry under its line id, and the same key removes it when the call ends. The
 * registry is started in start(), closes its lines in disable() and is stopped in dispose(). Of
 * the window and call-control callbacks, only onCallAdded and onCallRemoved do any work.
 */
package cip.vieo;

import app.AppEvent;
import app.WindowListener;
import cip.callagent.AppEntryFeature;
import cip.callagent.CallAgentControlHandle;
import cip.callagent.CallControlListener;
import cip.callagent.CallControlMessageSink;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.callagent.CallQueueService;
import cip.logger.LogLevel;
import cip.sys.MessageSource;
import cip.sys.MessageQueueManager;

final class VieoOverview implements WindowListener, CallControlListener {
    /**
     * Used to create and destroy the listener queue, and handed to the registry and to each
     * VieoLine.
     */
    private MessageQueueManager manager;
    /**
     * Null until start() runs. enable() and disable() pass this same object, cast to
     * CallControlListener, to the call agent.
     */
    private MessageSource listenerProxy;
    private final CallQueueService callAgentCmdSink;
    private final VieoEvents handler;
    /**
     * Holds one VieoLine per line id. Built in the constructor with this object, the handler and
     * the manager.
     */
    private final VieoProxy registry;

    private boolean busy = false;

    public VieoOverview(CallQueueService callAgentCmdSink, MessageQueueManager manager, VieoEvents handler) {
        this.callAgentCmdSink = callAgentCmdSink;
        this.manager = manager;
        this.handler = handler;

        registry = new VieoProxy(this, handler, this.manager);
        if (VieoLog.isEnabled(LogLevel.INFO))VieoLog.dispatcher.log(getClass().getName(), "?", "Vieo Overview created");
        
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onCallAdded(final int event, final CallFeature callInstance, final AppEvent app, final CallHandle ua) {
        //如果有视频呼叫进来，就设置videoline,
        VieoLine line = new VieoLine(new CallAgentControlHandle(callInstance.lineId), manager, handler, registry, callInstance.lineId, callInstance.name);
        // Lines are keyed by line id. onCallRemoved uses the same key to drop the line.
        registry.addLine(new Integer(callInstance.lineId), line);

    }

    @Override
    public void onCallRemoved(final CallFeature callInstance) {
        // Builds an equal Integer key from lineId, so it finds the line that onCallAdded stored
        // for the same call.
        registry.removeLine(new Integer(callInstance.lineId));

    }

    @Override
    public void onCallChanged(final CallFeature callInstance) {
    }

    @Override
    public void onLineAdded(final int event, final AppEntryFeature feature) {

    }

    @Override
    public void onLineRemoved(final AppEntryFeature feature) {
    }

    @Override
    public void onLineUpdated(final AppEntryFeature feature) {
    }

    @Override
    public void onFeatureCreated(final int action, final AppEvent application) {
    }

    @Override
    public void onFeatureAdded(final AppEvent feature) {
    }

    @Override
    public void onFeatureRemoved(final AppEvent feature) {
    }

    @Override
    public void featureInvoked(final AppEvent item, final int action) {
    }

    @Override
    public void onVisibilityChanged(final boolean localExit) {
    }

    public void resetBusy(final boolean service) {
        busy = false;
    }

    @Override
    public void onDynamicFeatures(final AppEvent[] apps) {
    }

    @Override
    public void onStatus(final String call) {
    }

    @Override
    public void onTimedMessage(final String action, final int count, final int id) {
    }

    @Override
    public void onMessage(final String call, final int account) {
    }

    @Override
    public void onTimedMessageFlags(final String feature, final int timeout, final int interval, final int flags) {
    }

    @Override
    public void onTone(final int error) {
    }

    protected void start() {
        // The queue wraps this object in a CallControlMessageSink, so call events reach these
        // callbacks through it. enable() subscribes this queue to the call agent, so start()
        // must run before enable().
        listenerProxy = manager.createMessageQueue(new CallControlMessageSink(this), CallControlListener.ROUTER_FAMILY);
        registry.start();
    }

    /**
     * Stops the registry before the queue that delivers call events is destroyed. It does not
     * unsubscribe from callAgentCmdSink; only disable() does that, and it uses listenerProxy to do
     * so.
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
         
        callAgentCmdSink.addCallControlListener((CallControlListener) listenerProxy);
        if (VieoLog.isEnabled(LogLevel.INFO))VieoLog.dispatcher.log(getClass().getName(), "?", "Vieo enabled");
        
    }

    protected void disable() {
        if (VieoLog.isEnabled(LogLevel.INFO))VieoLog.dispatcher.log(getClass().getName(), "?",
                "XXXX callAgentCmdSink.unsubscribe((ICallAgentListener.Proxy)callAgentEventProxy)");
         
        // Lines are closed through the registry first. Then the same listenerProxy object that
        // enable() added is removed.
        registry.closeAll(); 
        callAgentCmdSink.removeCallControlListener((CallControlListener) listenerProxy);
        if (VieoLog.isEnabled(LogLevel.INFO))VieoLog.dispatcher.log(getClass().getName(), "?", "Vieo disabled");
        
    }

}
