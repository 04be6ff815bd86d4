package app;

/**
 * What happened to a key: pressed, released, held long or repeated.
 */
public final class KeyEvent {
	public static final KeyEvent PRESSED = new KeyEvent("PRESSED");
	public static final KeyEvent RELEASED = new KeyEvent("RELEASED");
	public static final KeyEvent LONG_PRESSED = new KeyEvent("LONG_PRESSED");
	public static final KeyEvent REPEATED = new KeyEvent("REPEATED");

	private final String name;

	private KeyEvent(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
