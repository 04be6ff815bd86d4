package cip.midp.ui;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

// A subsystem which receives Item property values.
public interface ItemPropertySink extends ConfigSubsystem
{
	/**
	 * All five send methods use this ItemPropertyFactory family. ItemPropertySender gives their messages IDs
	 * 1 to 5.
	 */
	public static final ComponentFamily messageFamily = new ItemPropertyFactory();

	public void sendIntProperty(int iId);
	public void sendAlertType(AlertType type);
	public void sendTextProperty(String text);
	public void sendImageProperty(Image image);
	public void sendGaugeProperty(Gauge gauge);
}
