/*
 * A boolean setting that, while started, listens to the IP stacks state property through a
 * CtlLockStacksListener bound to itself. onStart registers the listener and onStop removes it.
 */
package cip.setg;

import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.sys.SystemManager;

public class CtlLockProperty extends BooleanProperty
{
	protected IPropertyListener ipStacksListener = null;
	
	public CtlLockProperty()
	{
		super();
		// Each instance builds its own listener, so onStart and onStop add and remove the same
		// object.
		ipStacksListener = new CtlLockStacksListener( this );
	}
	
	public CtlLockProperty(boolean initValue)
	{
		super(initValue);
		ipStacksListener = new CtlLockStacksListener( this );
	}

	/** {@inheritDoc} */
	@Override
	public void onStart()
	{
		super.onStart();
		SystemManager.getPropertyManager().addListener( ipStacksListener, "device.settings.network.ipstacksstate" );
	}
	
	/** {@inheritDoc} */
	@Override
	public void onStop()
	{
		super.onStop();
		SystemManager.getPropertyManager().removeListener( ipStacksListener, "device.settings.network.ipstacksstate" );
	}

}
