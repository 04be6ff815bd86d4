package cip.callagent;

import app.AppEvent;
import app.ApplicationEnvironment;
import app.ApplicationState;
import app.UniqueKey;
import cip.logger.LogLevel;
import cip.sys.SystemManager;

/**
 * The call agent's helper for the headset and the line's own feature keys: it follows the
 * headset state, passes invoked line tasks (message waiting keys) on to the call dispatcher, and
 * shows the feature status the server sends on its feature button. It is registered as an
 * application so the hook switch reaches the call agent; it hosts no environments of its own.
 */
final class HeadsetHandler implements app.EnvironmentListener {
    private final CallAgent owner;
    private boolean headsetConnected = false;
    private boolean started = false;

    HeadsetHandler(CallAgent owner) {
        this.owner = owner;
    }

    void setHeadsetConnected(boolean connected) {
        this.headsetConnected = connected;
    }

    void onHeadsetChanged(boolean connected) {
        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
            CallAgentLog.logger.debug(getClass().getName(), "onHeadsetChanged", "headset " + (connected ? "connected" : "disconnected"));
        this.headsetConnected = connected;
    }

    boolean isHeadsetConnected() {
        return headsetConnected;
    }

    void start() {
        started = true;
    }

    /**
     * An invoked line task goes to the server through the call dispatcher, once in service.
     */
    void handleEvent(AppEvent event, int ref) {
        if (started && owner.callDispatcher != null) {
            owner.callDispatcher.featureInvoked(event, ref);
        }
    }

    /**
     * A feature status from the server: the feature button of that key shows the new state.
     */
    void handleEvent(int lineKey, int facility, int state, UniqueKey metaData) {
        String name = DynamicFeatureProperty.getPropertyName(lineKey);
        if (SystemManager.getPropertyManager().propertyExists(name)) {
            DynamicFeatureProperty property = (DynamicFeatureProperty) SystemManager.getPropertyManager().getProperty(name);
            property.getFeature().setState(state);
            property.setPropertyChanged();
        } else if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
            CallAgentLog.logger.debug(getClass().getName(), "handleEvent", "no feature on key " + lineKey + " facility " + facility);
        }
    }

    @Override
    public void addEnvironment(ApplicationEnvironment env) {
    }

    @Override
    public void removeEnvironment(ApplicationEnvironment env) {
    }

    @Override
    public void switchEnvironment(ApplicationEnvironment old, ApplicationEnvironment current) {
    }

    @Override
    public void setState(ApplicationEnvironment env, boolean enabled, ApplicationState state) {
    }

    @Override
    public void setPriority(ApplicationEnvironment env, int priority) {
    }

    @Override
    public void raiseEnvironment(ApplicationEnvironment env) {
    }

    @Override
    public void closeEnvironment(ApplicationEnvironment env) {
    }
}
