package app;

import cip.display.IconState;

/**
 * A notification with its own icons for the left and right of the prompt line.
 */
public class ExtendedNotification extends KeyedValue {
	private final IconState leftIcon;
	private final IconState rightIcon;

	public ExtendedNotification(String name, int kind, int size, IconState leftIcon, IconState rightIcon) {
		super(name, kind, size);
		this.leftIcon = leftIcon;
		this.rightIcon = rightIcon;
	}

	public IconState getLeftIcon() {
		return leftIcon;
	}

	public IconState getRightIcon() {
		return rightIcon;
	}
}
