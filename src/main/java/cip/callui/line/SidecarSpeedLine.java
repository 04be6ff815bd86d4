/*
 * A speed line drawn on a sidecar module through SidecarService, with no widgets of its own. Each
 * refresh sends the display text as the label and then one fixed icon code, with no check for a
 * change. A SpeedLineOnlineListener watches both modules' online properties from construction
 * until onStop.
 */
package cip.callui.line;

import app.AppEvent;
import cip.cfg.ConfigLimits;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.sidecar.SidecarService;
import cip.sys.SystemManager;

final class SidecarSpeedLine extends SpeedLineBase
{
    /**
     * An instance field read at construction, unlike the static baseLine of SidecarFeatureKeyLine.
     */
    final int baseLine = ConfigLimits.getBaseSize();
    private BooleanProperty module1Online;
    private BooleanProperty module2Online;
    int module1Lines;
    int module2Lines;
    int index;
    final SidecarService sidecar;
    private IPropertyListener onlineListener = new SpeedLineOnlineListener(this);

    SidecarSpeedLine(AppEvent t, int index)
    {
        super(t, index);

        sidecar = (SidecarService)SystemManager.getRegisteredInterface(SidecarService.class).getInterface(SidecarService.class);
        this.index = index;

        module1Online = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.1");
        module1Online.addListener(onlineListener);

        module2Online = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.2");
        module2Online.addListener(onlineListener);
    }

    @Override
    protected void refresh()
    {
        // Both calls use getLineIndex() + 1, so index 0 goes out as 1; all label flags are false.
        sidecar.showLabel(getLineIndex() + 1, getDisplayText(), false, false, false);
        sidecar.setIcon(getLineIndex() + 1, 6);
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

        if (module1Online != null)
            module1Online.removeListener(onlineListener);
        if (module2Online != null)
            module2Online.removeListener(onlineListener);
    }
}
