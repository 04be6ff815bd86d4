package javax.microedition.lcdui;

import cip.midp.ui.ValueDisplay;

/**
 * Routes ValueDisplay callbacks to TextBox Impl methods. Parameter names don't follow the meaning:
 * setValue carries the max size and setCount the constraints.
 */
class TextBoxListenerProxy implements ValueDisplay {

	final TextBox textBox;

	TextBoxListenerProxy(TextBox textBox) {
		this.textBox = textBox;
	}

	@Override
	public void setValueRange(int offset, int length) {
		textBox.deleteImpl(offset, length);
	}

	@Override
	public void setLabelAndValue(String data, int offset) {
		textBox.insertImpl(data, offset);
	}

	@Override
	public void setLabel(String label) {
		textBox.setStringImpl(label);
	}

	@Override
	public void setValue(int type) {
		textBox.setMaxSizeImpl(type);
	}

	@Override
	public void setCount(int index) {
		textBox.setConstraintsImpl(index);
	}

	@Override
	public void setTitle(String subset) {
		textBox.setInitialInputModeImpl(subset);
	}
}
