/*
 * A call line drawn on a sidecar module through SidecarService instead of widgets of its own.
 * refresh sends the label and the call state, each only when it differs from what was last sent,
 * and does nothing while dialState is 0. Both modules' online properties are watched from
 * construction until onStop.
 */
package cip.callui.line;

import app.AppEvent;
import cip.cfg.ConfigLimits;
import cip.callagent.CallState;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.sidecar.SidecarService;
import cip.sys.SystemManager;

public final class SidecarDynamicLine extends CallLineView
{
    /**
     * Read once when the class loads.
     */
    static final int maxSize = ConfigLimits.getMaxSize();
    private BooleanProperty module1Online;
    private BooleanProperty module2Online;
    int lineCount;
    int slot;
    int index;
    String lastDialed = "";
    /**
     * The -1 starts differ from any state value that is not -1, so the first refresh with
     * dialState set then sends the call state.
     */
    int lastFeature = -1;
    int lastDeviceLine = -1;
    int lastLine = -1;
    int dialState = 0;
    final SidecarService sidecar;
    private IPropertyListener onlineListener = new DynamicSidecarListener(this);

    public SidecarDynamicLine(AppEvent delegate, AppEvent controller, int index)
    {
        super(delegate, controller, index);
        sidecar = (SidecarService)SystemManager.getRegisteredInterface(SidecarService.class).getInterface(SidecarService.class);
        this.index = index;

        module1Online = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.1");
        module1Online.addListener(onlineListener);
        // Runs after addListener, so a module already online is committed and notified with the
        // listener already in place.
        if (module1Online.getValue())
            module1Online.commitPropertyAndNotify();
        module2Online = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.2");
        module2Online.addListener(onlineListener);
        if (module2Online.getValue())
            module2Online.commitPropertyAndNotify();
    }

    @Override
    protected void refresh()
    {
        if (dialState == 0)
        {
            return;
        }
        // An empty display text sends the placeholder with both flags true, real text goes out
        // with both false; each is sent only when it differs from lastDialed, so a repeated
        // refresh sends nothing.
        if (getDisplayText().equals(""))
        {
            if (!lastDialed.equals(getPlaceholderText()))
            {
                lastDialed = getPlaceholderText();
                // The sidecar takes getCallLineIndex() + 1, so index 0 goes out as 1.
                sidecar.showLabel(getCallLineIndex() + 1, lastDialed, true, true, isHighlighted());
            }
        }
        else if (!lastDialed.equals(getDisplayText()))
        {
            lastDialed = getDisplayText();
            sidecar.showLabel(getCallLineIndex() + 1, lastDialed, false, false, isHighlighted());
        }

        // A change in any of the three values resends all three together before setCallState runs.
        if ((lastFeature != getCallStateValue()) || (lastLine != getLineStatus()) || (lastDeviceLine != lineKind))
        {
            lastFeature = getCallStateValue();
            lastLine = getLineStatus();
            lastDeviceLine = lineKind;
            sidecar.showCallState(getCallLineIndex() + 1, CallState.fromValue(lastFeature), lastLine, lastDeviceLine);
            setCallState(lastFeature);
        }
    }

    @Override
    protected void createWidgets() {
    }

    @Override
    public void suppressIndicator() {
    }

    @Override
    public void showIndicator() {
    }

    @Override
    protected final void onStart() {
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
