/*
 * Reacts to three property names and updates the SCCP layer. Added and removed notifications are
 * ignored, as is any other property.
 */
package cip.sccp;

import cip.callagent.CallFeaturesProperty;
import cip.mmgr.MediaCapabilityList;
import cip.mmgr.MediaCapabilitiesProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

class SettingsListener implements IPropertyListener
{
    final MessageRegistry owner;

    SettingsListener(final MessageRegistry owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void propertyChanged(final Property property) {
        final String name = property.getName();
        // The capability list is always built, but it is sent only when a route table exists and
        // reports protocol version 5 or later. A null capability array is replaced by 387 zeros.
        if (name.equals("device.settings.mediamanager.capabilities")) {
            final MediaCapabilitiesProperty mcp = (MediaCapabilitiesProperty)property;
            final MediaCapabilityList capList = CapabilityMapper.buildCapabilityList();
            int[] caps = mcp.getCapabilities();
            if (caps == null) {
                caps = new int[387];
            }
            if (SccpMessage.routeTable() != null && SccpMessage.routeTable().getProtocolVersion() >= 5) {
                SccpMessage.routeTable().sendUpdateCapabilities(capList, caps);
            }
        }
        else if (name.equals("device.callagent.callfeaturesenabled")) {
            // These static flags are read elsewhere. For example, CallEventMessage.dispatch checks
            // callFeaturesEnabled before answering offHook with on-hook.
            MessageRegistry.callFeaturesEnabled = ((CallFeaturesProperty)property).getValue();
        }
        else if (name.equals("device.settings.config.vendorconfig.suppresscallerid")) {
            MessageRegistry.suppressCallerId = ((BooleanProperty)property).getValue();
        }
    }

    @Override
    public void propertyRemoved(final Property property) {
    }

    @Override
    public void propertyAdded(final Property property) {
    }
}
