/*
 * Refreshes a VPN concentrator row's shown value whenever one of the three concentrator properties
 * changes; additions and removals are ignored.
 */
package cip.setg;

import cip.props.IPropertyListener;
import cip.props.Property;

class VpnConcentratorListener implements IPropertyListener
{
	/**
	 * The row whose shown data is rebuilt from its own getDisplayValue.
	 */
	final VpnConcentratorItem owner;

	/**
	 * @param pwItem
	 */
	VpnConcentratorListener(VpnConcentratorItem pwItem)
	{
		this.owner = pwItem;
	}

	/**
	 * @see cip.props.IPropertyListener#propertyChanged(cip.props.Property)
	 */
	@Override
	public void propertyChanged(Property prop)
	{
		// Names are compared exactly; each of the three matches does the same refresh, and any
		// other name has no effect.
		if (prop.getName().equals("device.settings.security.vpn.concentrator1"))
		{
			owner.setData(owner.getDisplayValue());
		}
		if (prop.getName().equals("device.settings.security.vpn.concentrator2"))
		{
			owner.setData(owner.getDisplayValue());
		}
		if (prop.getName().equals("device.settings.security.vpn.concentrator3"))
		{
			owner.setData(owner.getDisplayValue());
		}
	}

	/**
	 * @see cip.props.IPropertyListener#propertyRemoved(cip.props.Property)
	 */
	@Override
	public void propertyRemoved(Property prop)
	{}

	/**
	 * @see cip.props.IPropertyListener#propertyAdded(cip.props.Property)
	 */
	@Override
	public void propertyAdded(Property prop)
	{}
}
