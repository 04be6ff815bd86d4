package cip.setg;

import cip.props.IPropertyListener;
import cip.props.Property;

/**
 * Follows the IP stacks state for the CTL lock: when the stacks change (an address is gained or
 * lost), the lock property tells its own listeners, so the CTL lock item is shown again for the
 * new network state.
 */
class CtlLockStacksListener implements IPropertyListener
{
	private final CtlLockProperty owner;

	CtlLockStacksListener(CtlLockProperty owner)
	{
		this.owner = owner;
	}

	@Override
	public void propertyChanged(Property prop)
	{
		owner.setPropertyChanged();
	}

	@Override
	public void propertyAdded(Property prop)
	{
		propertyChanged(prop);
	}

	@Override
	public void propertyRemoved(Property prop)
	{
	}
}
