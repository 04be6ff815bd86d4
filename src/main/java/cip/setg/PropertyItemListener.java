package cip.setg;

import cip.props.IPropertyListener;
import cip.props.Property;

/**
 * The one listener of a {@link PropertyItem}: a change of its setting shows the new value in the
 * row; a change of the settings lock, the call count or call preservation rebuilds its soft keys.
 */
final class PropertyItemListener implements IPropertyListener
{
    private final PropertyItem item;

    PropertyItemListener(PropertyItem item)
    {
        this.item = item;
    }

    public void propertyChanged(Property property)
    {
        if (property == item.getProperty())
        {
            item.setData(item.getValueText());
        }
        else if (!item.suspended)
        {
            item.refreshFeatures();
        }
    }

    public void propertyAdded(Property property)
    {
    }

    public void propertyRemoved(Property property)
    {
    }
}
