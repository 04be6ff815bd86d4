/*
 * Four fixed key outcomes. The private constructor means these four constants are the only
 * instances, so states compare by identity and print their names.
 */
package cip.g3.userio;

/**
 * What happened to a key.
 */
public final class KeyState {
	public static final KeyState PRESSED = new KeyState("PRESSED");
	public static final KeyState RELEASED = new KeyState("RELEASED");
	public static final KeyState LONG_PRESSED = new KeyState("LONG_PRESSED");
	public static final KeyState REPEATED = new KeyState("REPEATED");

	private final String name;

	private KeyState(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
