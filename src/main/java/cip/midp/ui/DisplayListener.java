package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

/**
 * Display operations routed as messages; DisplayListenerProxy numbers them 1 to 5 in declaration
 * order.
 */
public interface DisplayListener extends ConfigSubsystem {

	public static final ComponentFamily factory = new DisplayListenerFamily();

	void invokeLater(Runnable task);

	void flashBacklight(int duration);

	void setCurrent(Displayable screen);

	void showAlert(Alert alert, Displayable next);

	void setCurrentItem(Item item);
}
