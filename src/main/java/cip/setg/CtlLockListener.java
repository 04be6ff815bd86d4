package cip.setg;

import cip.props.IPropertyListener;
import cip.props.Property;

/**
 * A change of the CTL lock (from the row's toggle or elsewhere) shows the new state in the
 * {@link CtlLockItem}'s row and, while it is not opened, its lock key offers the other value.
 */
final class CtlLockListener implements IPropertyListener
{
	private final CtlLockItem item;

	CtlLockListener(CtlLockItem item)
	{
		this.item = item;
	}

	public void propertyChanged(Property property)
	{
		if (!item.focused)
		{
			item.setDynamicFeatures(item.createFeatures());
		}
		item.setState(item.stateFor(item.ctlLock.getValue()));
	}

	public void propertyAdded(Property property)
	{
	}

	public void propertyRemoved(Property property)
	{
	}
}
