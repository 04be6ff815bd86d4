/*
 * Reacts to changes of a call-features property by storing the new value on its owning call screen
 * and rebuilding that screen's dynamic features from it. Add and remove events are ignored.
 */
package call.dir;

import cip.callagent.CallFeaturesProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

class CallFeaturesListener implements IPropertyListener {
	
	final AbstractCallScreen owner;
	
	CallFeaturesListener(AbstractCallScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public void propertyAdded(Property property) {}

	@Override
	public void propertyChanged(Property property) {
		// The cast means only a CallFeaturesProperty may be registered with this listener.
		CallFeaturesProperty cfp = (CallFeaturesProperty)property;
		owner.callFeaturesProperty = cfp;
		owner.setDynamicFeatures(owner.createButtons());
	}

	@Override
	public void propertyRemoved(Property property) {
	}
}
