package app;

/**
 * The feature an application environment has for a keypad key (the key's input mode).
 */
public final class InputModeEvent extends KeyPressEvent {
	public InputModeEvent(InputMode mode) {
		super(mode);
	}

	/** The key's input mode. */
	public InputMode getInputMode() {
		return getKey();
	}

	@Override
	public AppEvent copy() {
		return copyTo(new InputModeEvent(getKey()));
	}
}
