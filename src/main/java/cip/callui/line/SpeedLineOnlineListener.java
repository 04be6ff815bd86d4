/*
 * Redraws a sidecar speed-dial line each time either of the two sidecar online properties changes
 * to true. A sidecar going offline, and any property being added or removed, leaves the line as it
 * is.
 */
package cip.callui.line;

import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

/**
 * Draws a sidecar speed dial again when a sidecar comes online.
 */
final class SpeedLineOnlineListener implements IPropertyListener
{
	final SidecarSpeedLine line;

	SpeedLineOnlineListener(SidecarSpeedLine line)
	{
		this.line = line;
	}

	@Override
	public void propertyChanged(Property property)
	{
		final String name = property.getName();
		// The name test runs first and && stops there, so only the two sidecar properties are ever
		// cast to BooleanProperty.
		if ((name.equals("device.settings.sidecar.online.1") || name.equals("device.settings.sidecar.online.2"))
				&& ((BooleanProperty) property).getValue())
		{
			line.update();
		}
	}

	@Override
	public void propertyRemoved(Property property)
	{
	}

	@Override
	public void propertyAdded(Property property)
	{
	}
}
