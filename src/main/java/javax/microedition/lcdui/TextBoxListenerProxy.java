/*
 * Nothing is checked or converted here, so each TextBox Impl method receives exactly the arguments
 * the TextFieldListener caller sent, including insert's (data, offset) order.
 */
package javax.microedition.lcdui;

import cip.midp.ui.TextFieldListener;

/**
 * Routes TextFieldListener callbacks to the TextBox Impl methods of the same names.
 */
class TextBoxListenerProxy implements TextFieldListener {

	final TextBox textBox;

	TextBoxListenerProxy(TextBox textBox) {
		this.textBox = textBox;
	}

	@Override
	public void delete(int offset, int length) {
		textBox.deleteImpl(offset, length);
	}

	@Override
	public void insert(String data, int offset) {
		textBox.insertImpl(data, offset);
	}

	@Override
	public void setString(String label) {
		textBox.setStringImpl(label);
	}

	@Override
	public void setMaxSize(int maxSize) {
		textBox.setMaxSizeImpl(maxSize);
	}

	@Override
	public void setConstraints(int constraints) {
		textBox.setConstraintsImpl(constraints);
	}

	@Override
	public void setInitialInputMode(String subset) {
		textBox.setInitialInputModeImpl(subset);
	}
}
