/*
 * Listens for property changes and, on each change, stores the changed property as its owner's
 * call-features property and rebuilds the owner's softkeys; add and remove events are ignored.
 */
package cip.service;

import cip.callagent.CallFeaturesProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

class CallFeaturesListener implements IPropertyListener
{
	final XsiResponse owner;
	
	CallFeaturesListener(XsiResponse owner)
	{
		this.owner = owner;
	}

	@Override
	public void propertyAdded(Property property)
	{
	}

	@Override
	public void propertyRemoved(Property property)
	{
	}

	@Override
	public void propertyChanged(Property property)
	{
		this.owner.callFeatures = (CallFeaturesProperty)property;
		
		owner.setSoftKeyArray(owner.updateSoftKeyStates());
	}
}
