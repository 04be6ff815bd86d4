package cip.midp.ui;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;

/**
 * Plain holder whose fields are set directly; width and height start at 0.
 */
public class AlertData extends ItemContainer {
	public String label;
	public Gauge gauge;
	public AlertType alertType;
	public ImageItem imageItem;
	/** the effective timeout, and the one the application asked for */
	public int timeout;
	public int defaultTimeout;
}
