/*
 * Holds a boolean feature flag whose value is derived from three inputs: it is true when the
 * handset is off-hook or a headset is connected, and otherwise it follows the desired flag. The
 * flag tracks the media manager's headset and hook-switch properties through listener callbacks,
 * and setDesired sets the requested value. Each of these inputs recomputes the value through
 * updateFeature. dispose unregisters both listeners.
 */
package cip.callagent;

import cip.mmgr.HookSwitchFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.logger.LogLevel;
import cip.sys.SystemManager;

public final class CallFeaturesProperty extends BooleanProperty implements IPropertyListener {

    /**
     * Cached hook-switch value. It starts as on-hook and is updated from the hookswitchstate
     * property.
     */
    private int hookState = HookSwitchFeature.ON_HOOK.getValue();
    /**
     * The caller's requested value, which decides the result only while on-hook with no headset.
     */
    private boolean desired;

    private boolean headsetConnected;

    public CallFeaturesProperty() {
        // Starts true even though desired is false. The first updateFeature call can lower it.
        super(true);

        try {
            SystemManager.getPropertyManager().addListener(this,     "device.mediamanager.headsetstate");
            SystemManager.getPropertyManager().addListener(this, "device.mediamanager.hookswitchstate");
        }
        catch (PropertyException e) {
            // If registration fails, the error is only logged at DEBUG, and the value then changes
            // only through setDesired.
            if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
                CallAgentLog.logger.logException(e);
            }
        }
    }

    public final void setDesired(boolean desired_) {
        desired = desired_;
        updateFeature();
    }

    /**
     * Worked cases: on-hook, no headset and desired false gives false; on-hook with a headset
     * gives true whatever desired is.
     */
    private void updateFeature() {
        if ((hookState == HookSwitchFeature.OFF_HOOK.getValue()) || headsetConnected) {
            enableFeature();
        }
        else if (desired) {
            enableFeature();
        }
        else {
            disableFeature();
        }
    }

    /**
     * Sends an added property through the same path as a change, so its current value is read at
     * once.
     */
    public void propertyAdded(Property property) {
        propertyChanged(property);
    }

    public void propertyChanged(Property property) {
        if (property.getName().equals("device.mediamanager.headsetstate")) {
            headsetConnected = ((BooleanProperty)property).getValue();
            updateFeature();
        }
        else if (property.getName().equals("device.mediamanager.hookswitchstate")) {
            // The hook-switch property is read as an IntegerProperty and the headset property as a
            // BooleanProperty.
            hookState = ((IntegerProperty)property).getValue();
            updateFeature();
        }
    }

    public void propertyRemoved(Property property) {
    }

    /**
     * setValue is called only when the value actually differs, here and in disableFeature.
     */
    private void enableFeature() {
        if (!getValue()) {
            setValue(true);
        }
    }

    private void disableFeature() {
        if (getValue()) {
            setValue(false);
        }
    }

    public void dispose() {
        super.dispose();
        SystemManager.getPropertyManager().removeListener(this, "device.mediamanager.headsetstate");
        SystemManager.getPropertyManager().removeListener(this, "device.mediamanager.hookswitchstate");
    }
}
