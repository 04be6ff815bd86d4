package javax.microedition.lcdui;

/**
 * The common superclass of the high-level screens: Alert, Form, List and TextBox. Their look and
 * the commands are handled by the phone, not by the application.
 */
public abstract class Screen extends Displayable {

	Screen() {
	}

	/**
	 * An item of this screen changed its commands; a Form lays out its page again.
	 */
	void itemCommandsChanged(Item item) {
	}
}
