package cip.setg;

import cip.display.R2d;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.IOException;

/**
 * The viewing angle (contrast) of the display; a new value is applied to the LCD.
 */
public final class AngleProperty extends LcdProperty {
	public AngleProperty(int value) {
		setAngle(value);
	}

	public AngleProperty() {
		this(0);
	}

	/** Sets the angle (negative values count as 0) and applies it with the current brightness. */
	public void setAngle(int value) {
		final int v = Math.max(0, value);
		if (v != level) {
			level = v;
			R2d.adjustLcd(v, currentBrightness());
			setPropertyChanged();
		}
	}

	/** The brightness setting, or the full brightness while there is none. */
	private static int currentBrightness() {
		try {
			if (SystemManager.getPropertyManager() != null
					&& SystemManager.getPropertyManager().propertyExists("device.settings.brightness")) {
				return ((LcdProperty) SystemManager.getPropertyManager().getProperty("device.settings.brightness")).getValue();
			}
		} catch (Exception e) {
			// no brightness setting to go by
		}
		return R2d.getMaxBrightness(true);
	}

	@Override
	public void readAttributes(DataInput in) throws IOException {
		setAngle(in.readInt());
	}

	@Override
	public int getClassVersion() {
		return 1;
	}
}
