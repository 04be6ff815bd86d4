/*
 * Watches for the forward property that matches its owner line's index, and marks the owner
 * changed whenever that property is changed, added or removed. When the property is added, the
 * listener also registers itself on it, so later changes to that property reach propertyChanged.
 */
package cip.callagent;

import cip.props.IPropertyListener;
import cip.props.Property;

class ForwardPropertyListener implements IPropertyListener
{
	final LineProperty owner;

	ForwardPropertyListener( LineProperty property )
	{
		this.owner = property;
	}

	@Override
	public void propertyChanged( Property property )
	{
		if ( property.getName().equals( ForwardProperty.getPropertyName( this.owner.index )))
			this.owner.setPropertyChanged();
	}

	@Override
	public void propertyAdded( Property property )
	{
		if ( property.getName().equals( ForwardProperty.getPropertyName( this.owner.index )))
		{
			property.addListener( this );
			this.owner.setPropertyChanged();
		}
	}

	@Override
	public void propertyRemoved( Property property )
	{
		if ( property.getName().equals( ForwardProperty.getPropertyName( this.owner.index )))
			this.owner.setPropertyChanged();
	}
}
