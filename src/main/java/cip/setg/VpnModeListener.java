package cip.setg;

import cip.props.IPropertyListener;
import cip.props.Property;

/**
 * A change of the VPN mode (from the row or elsewhere) rebuilds the {@link VpnModeItem}'s toggle
 * key and shows the new value in its row.
 */
final class VpnModeListener implements IPropertyListener
{
    private final VpnModeItem item;

    VpnModeListener(VpnModeItem item)
    {
        this.item = item;
    }

    public void propertyChanged(Property property)
    {
        item.refreshFeatures();
        item.setData(item.getDisplayValue());
    }

    public void propertyAdded(Property property)
    {
    }

    public void propertyRemoved(Property property)
    {
    }
}
