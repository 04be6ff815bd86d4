package javax.microedition.lcdui;

import cip.midp.ui.DisplayListener;

/**
 * Forwards DisplayListener calls to Display Impl methods; invokeLater runs through callSeriallyImpl
 * and flashBacklight flashes the backlight.
 */
class DisplayProxy implements DisplayListener {

	final Display display;

	DisplayProxy(Display display) {
		this.display = display;
	}

	@Override
	public void invokeLater(Runnable record) {
		display.callSeriallyImpl(record);
	}

	@Override
	public void flashBacklight(int duration) {
		display.flashBacklightImpl(duration);
	}

	@Override
	public void setCurrent(Displayable display) {
		this.display.setCurrentImpl(display);
	}

	@Override
	public void showAlert(Alert alert, Displayable next) {
		display.setCurrentImpl(alert, next);
	}

	@Override
	public void setCurrentItem(Item item) {
		display.setCurrentItemImpl(item);
	}
}
