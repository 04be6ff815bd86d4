/*
 * Keeps the display brightness level. Every value, whether it comes from a constructor or is read
 * from storage, goes through setBrightness. That method clamps the value to the display's maximum
 * for the current power mode and pushes it to R2d only when it differs from the stored level.
 */
package cip.setg;

import cip.display.R2d;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.IOException;

/**
 * Holds the display brightness value.
 * 
 */
public final class BrightnessProperty extends LcdProperty
{
	/**
	 * A cached lookup of the full-power-mode setting, shared by all instances. It stays null until
	 * a lookup succeeds.
	 */
	private static BooleanProperty fullPowerModeProperty;
	public BrightnessProperty(int value) {
		setBrightness(value);
	}

	public BrightnessProperty() {
		setBrightness(10);
	}

	private void setBrightness(int value) {
		int maxBrightness;
		boolean fullPowerMode = true;
		// If the setting can't be found, the maximum for full power mode is used.
		if (getFullPowerModeProperty() != null) {
			fullPowerMode = getFullPowerModeProperty().getValue();
		}
		maxBrightness = R2d.getMaxBrightness(fullPowerMode);
		// For example, if the maximum were 12, an input of 20 becomes 12 and an input of -3
		// becomes 0.
		if (value < 0 || value > maxBrightness) {
			if (value < 0) {
				value = 0;
			}
			else if (value > maxBrightness) {
				value = maxBrightness;
			}
		}

		// An unchanged value skips both the hardware call and the change notification.
		if (value != level) {
			level = value;
			R2d.setBrightness(value);
			setPropertyChanged();

		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void readAttributes(DataInput in)
	throws IOException
	{
		setBrightness(in.readInt());
	}

	/** {@inheritDoc} */
	@Override
	public int getClassVersion()
	{
		return 1;
	}

	static BooleanProperty getFullPowerModeProperty() {
		if (fullPowerModeProperty == null) {
			try {
				// A failed lookup is logged, and because the field stays null it is retried on the
				// next call.
				fullPowerModeProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullpowermode");				
				
			} catch (PropertyException x) {
				if (Log.isLoggable(LogLevel.ERROR)) {
					Log.logger.error("BrightnessProperty", "?", "Failed to get property: device.settings.fullpowermode");	
				}
			}
		}
		return fullPowerModeProperty;
	}
}
