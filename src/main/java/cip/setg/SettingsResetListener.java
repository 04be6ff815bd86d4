/*
 * On a factory-reset request, removes the ring settings matching the pattern and resets the
 * Network, CTL and ITL policy groups; other reset events are ignored.
 */
package cip.setg;

import cip.props.PropertyException;
import cip.logger.LogLevel;
import cip.sys.EventListener;
import cip.sys.ResetStatus;
import cip.sys.SystemManager;

class SettingsResetListener implements EventListener
{
	final Settings settings;

	SettingsResetListener(Settings gui)
	{
		this.settings = gui;
	}

	@Override
	public void statusChanged(ResetStatus event)
	{
		if (event.isFactoryResetRequest())
		{
			// A failed removal is only logged at debug level and does not stop the policy resets
			// that follow.
			try
			{
				SystemManager.getPropertyManager().removeProperties("device.settings.rings.*");
			} catch (PropertyException pe)
			{
				if (Log.isEnabled(LogLevel.DEBUG))
				{
					Log.logger.log(getClass().getName(), "?", pe.toString());
				}
			}

			SettingsPolicy.getInstance().reset("Network", "");
			SettingsPolicy.getInstance().reset("CTL", "");
			SettingsPolicy.getInstance().reset("ITL", "");
		}
	}
}
