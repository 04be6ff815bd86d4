/*
 * Defines a fixed set of nine navigation key constants, each with a name and a number from 0 to 8.
 * The private constructor blocks any other instance, so keys can be compared by identity.
 */
package app;

/**
 * The navigation keys of the phone, to which an application binds features.
 */
public final class NavigationKey {
	public static final NavigationKey UP = new NavigationKey("UP", 0);
	public static final NavigationKey DOWN = new NavigationKey("DOWN", 1);
	public static final NavigationKey LEFT = new NavigationKey("LEFT", 2);
	public static final NavigationKey RIGHT = new NavigationKey("RIGHT", 3);
	public static final NavigationKey SELECT = new NavigationKey("SELECT", 4);
	public static final NavigationKey BACK = new NavigationKey("BACK", 5);
	public static final NavigationKey MENU = new NavigationKey("MENU", 6);
	public static final NavigationKey HOME = new NavigationKey("HOME", 7);
	public static final NavigationKey END = new NavigationKey("END", 8);

	private final String name;
	private final int value;

	private NavigationKey(String name, int value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * The number given at creation; no two constants share one.
	 */
	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name;
	}
}
