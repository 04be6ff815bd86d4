package app;

/**
 * The feature of a keypad key of an application: invoked when the key is pressed (2) and
 * released (4). Its data is the key.
 */
public class KeyPressEvent extends AppEvent {
	private final InputMode key;

	public KeyPressEvent(InputMode key) {
		super(key.getName(), true, 0, key);
		this.key = key;
	}

	/** The key. */
	public InputMode getKey() {
		return key;
	}

	@Override
	public AppEvent copy() {
		return copyTo(new KeyPressEvent(key));
	}
}
