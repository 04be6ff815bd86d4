/*
 * A feature key line shown on a sidecar module as an icon code and a label through SidecarService.
 * refreshState maps the line's feature state to an icon code and sends the icon, then the label. A
 * SidecarFeatureKeyListener watches both module-online properties from construction until onStop;
 * it stores each module's line count in module1Lines and module2Lines and refreshes the line when
 * the line falls in a module that came online.
 */
package cip.callui.line;

import app.AppEvent;
import cip.cfg.ConfigLimits;
import cip.callagent.CallAgentKeys;
import cip.callagent.CallHistoryKeys;
import cip.callagent.CallAgentTerminal;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.sidecar.SidecarService;
import cip.snf.ServiceState;
import cip.sys.SystemManager;

/**
 * Feature key line drawn on a sidecar module as an icon code plus a label, with no widgets of its
 * own.
 */
final class SidecarFeatureKeyLine extends FeatureKeyLine
{
    /**
     * Read once when the class loads. SidecarFeatureKeyListener reads it for its range checks.
     */
    static final int baseLine = ConfigLimits.getBaseSize();
    private BooleanProperty module1Online;
    private BooleanProperty module2Online;
    /**
     * Written by SidecarFeatureKeyListener when a module comes online; 0 until then.
     */
    int module1Lines;
    int module2Lines;
    int index;
    final SidecarService sidecar;
    private IPropertyListener onlineListener = new SidecarFeatureKeyListener(this);

    SidecarFeatureKeyLine(AppEvent t, int index)
    {
        super(t, index, null);

        sidecar = (SidecarService)SystemManager.getRegisteredInterface(SidecarService.class).getInterface(SidecarService.class);
        this.index = index;

        module1Online = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.1");
        // Only the listener is added; unlike SidecarDynamicLine, no commit or notify follows for a
        // module that is already online.
        module1Online.addListener(onlineListener);

        module2Online = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.2");
        module2Online.addListener(onlineListener);
    }

    @Override
    protected void refreshState()
    {
        int value = getFeatureState();
        int line = -1;
        // The chain runs in order and the first match wins; the first nine tests use the value
        // read once, the rest call getFeatureState() again.
        if (value == CallAgentTerminal.logA.value())
            line = 8;
        else if (value == CallAgentTerminal.logB.value())
            line = 7;
        else if (value == ServiceState.ACTIVE.value())
            line = 11;
        else if (value == ServiceState.ACTIVE_ALERT.value())
            line = 20;
        else if (value == ServiceState.PENDING.value())
            line = 12;
        else if (value == ServiceState.PENDING_ALERT.value())
            line = 21;
        else if (value == ServiceState.INACTIVE.value())
            line = 10;
        else if (value == CallHistoryKeys.callStateKey.value())
            line = 13;
        else if (value == CallHistoryKeys.callInfoKey.value())
            line = 14;
        else if (getFeatureState() == CallAgentKeys.lineStateKey.value())
            line = 15;
        else if (getFeatureState() == CallAgentKeys.callEventKey.value())
            line = 16;
        else if (getFeatureState() == CallAgentKeys.callerKey.value())
            line = 17;
        else if (getFeatureState() == CallAgentKeys.callDataKey.value())
            line = 18;
        else if (getFeatureState() == CallAgentKeys.callGroupKey.value())
            line = 19;

        else if (getFeatureState() == CallAgentTerminal.logC.value())
            line = 102;
        else if (getFeatureState() == CallAgentTerminal.logD.value())
            line = 100;
        else if (getFeatureState() == CallAgentTerminal.logE.value())
            line = 101;

        // A state matching none of the tests leaves line at -1, so neither icon nor label is sent
        // and the sidecar keeps what it showed before.
        if (line >= 0)
        {
            // Icon first, then label, both at getLineIndex() + 1, so index 0 goes out as 1.
            sidecar.setIcon(getLineIndex() + 1, line);
            sidecar.showLabel(getLineIndex() + 1, getDisplayText(), false, false, false);
        }
    }

    @Override
    protected void createWidgets() {
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Both listeners come off, so module changes no longer refresh a stopped line.
        if (module1Online != null)
            module1Online.removeListener(onlineListener);
        if (module2Online != null)
            module2Online.removeListener(onlineListener);
    }
}
