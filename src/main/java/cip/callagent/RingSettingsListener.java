/*
 * Reloads the ring arbitrator's properties whenever the property named device.settings.rings.lines
 * or device.settings.rings.info changes. Changes to other properties, and all property additions
 * and removals, are ignored.
 */
package cip.callagent;

import cip.props.IPropertyListener;
import cip.props.Property;

class RingSettingsListener implements IPropertyListener
{
    final RingerArbitrator owner;
    
    RingSettingsListener(final RingerArbitrator owner) {
        this.owner = owner;
    }
    
    @Override
    public void propertyChanged(final Property property) {
        final String name = property.getName();
        if (name.equals("device.settings.rings.lines") || name.equals("device.settings.rings.info")) {
            this.owner.loadProperties();
        }
    }
    
    @Override
    public void propertyAdded(final Property property) {
    }
    
    @Override
    public void propertyRemoved(final Property property) {
    }
}
