package cip.callui.line;

import app.AppEvent;
import cip.cfg.ConfigLimits;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.sidecar.SidecarInterface;
import cip.sys.SystemManager;

/**
 * A dial feature line with no widgets; its state is sent to the sidecar. From construction it
 * listens to both sidecar online settings.
 */
public final class SidecarLineView extends DialFeatureLine
{
    static final int LINE_ID_BASE = ConfigLimits.getMaxSize();
    
    // Online settings of the two sidecars.
    private BooleanProperty onlineProperty1;
    private BooleanProperty onlineProperty2;
    
    /**
     * Listener for the sidecar online settings.
     */
    private IPropertyListener onlineListener = new SpeedSidecarListener(this);

    int module1Lines;

    int module2Lines;
    
    int lineIndex;
    
    final SidecarInterface sidecar = 
        (SidecarInterface) SystemManager.getRegisteredInterface(SidecarInterface.class).
              getInterface(SidecarInterface.class);

	public SidecarLineView(AppEvent delegate, int index)
	{
		super(delegate, index);
		
        lineIndex = index;

        // Set up to listen to the sidecar online changes.
        onlineProperty1 = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.1");
        onlineProperty1.addListener(onlineListener);
        onlineProperty2 = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.2");
        onlineProperty2.addListener(onlineListener);
	}

	// Sends the line state and line mode to the sidecar.
	@Override
	protected void refresh()
	{
		// Sidecar line numbers are one-based: index 0 is sent as line 1.
		sidecar.setLineState(getIndex() + 1, getDisplayNumber(), false, false, false);
        sidecar.setLineMode(getIndex() + 1, 9);
	}

	@Override
	protected void createWidgets()
	{
		// No widgets are created for a sidecar line.
	}
    
    @Override
    protected final void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        
        // Stop listening to online settings.
        if ( onlineProperty1 != null )
            onlineProperty1.removeListener(onlineListener);
        if ( onlineProperty2 != null )
            onlineProperty2.removeListener(onlineListener);
    }
}
