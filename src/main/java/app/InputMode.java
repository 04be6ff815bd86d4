/*
 * Defines the fixed set of key instances, each with a name, a numeric value and an optional typed
 * character, and maps characters back to keys. A key's constructor records its character in a
 * shared table. fromChar checks that table first, then an optional alpha map set through
 * setAlphaMap. getAlpha reads the same map the other way.
 */
package app;

import java.util.Hashtable;

/**
 * A key of the phone's keypad or one of its function keys, as an application sees it.
 * Each key is one instance; the several names under which the code refers to the same
 * key (for example KEY_0, ZERO, DIGIT_0, MODE_0) denote that one instance.
 */
public final class InputMode {

	/**
	 * Declared before the constants so it exists when their constructors run; placed after them,
	 * class initialisation would throw a NullPointerException.
	 */
	private static final Hashtable byChar = new Hashtable();
	/**
	 * Null until setAlphaMap is called; fromChar and getAlpha then find no letters through it.
	 */
	private static java.util.Map alphaMap = null;

	/**
	 * Character 0 keeps NONE out of byChar, and value -1 makes isDigit false.
	 */
	public static final InputMode NONE = new InputMode("NONE", -1, (char)0);

	/**
	 * Values 0..11 for the digits, star and pound equal their index in keypad(), which fromChar
	 * relies on for alpha map positions.
	 */
	public static final InputMode KEY_0 = new InputMode("0", 0, '0');
	public static final InputMode KEY_1 = new InputMode("1", 1, '1');
	public static final InputMode KEY_2 = new InputMode("2", 2, '2');
	public static final InputMode KEY_3 = new InputMode("3", 3, '3');
	public static final InputMode KEY_4 = new InputMode("4", 4, '4');
	public static final InputMode KEY_5 = new InputMode("5", 5, '5');
	public static final InputMode KEY_6 = new InputMode("6", 6, '6');
	public static final InputMode KEY_7 = new InputMode("7", 7, '7');
	public static final InputMode KEY_8 = new InputMode("8", 8, '8');
	public static final InputMode KEY_9 = new InputMode("9", 9, '9');
	public static final InputMode KEY_STAR = new InputMode("*", 10, '*');
	public static final InputMode KEY_POUND = new InputMode("#", 11, '#');
	/**
	 * A to D are in byChar, so fromChar('b') upper-cases to 'B' and returns KEY_B without
	 * consulting the alpha map; values 12..15 make isDigit false.
	 */
	public static final InputMode KEY_A = new InputMode("A", 12, 'A');
	public static final InputMode KEY_B = new InputMode("B", 13, 'B');
	public static final InputMode KEY_C = new InputMode("C", 14, 'C');
	public static final InputMode KEY_D = new InputMode("D", 15, 'D');
	public static final InputMode KEY_PLUS = new InputMode("+", 16, '+');

	/**
	 * Aliases are the same instance, so == works across names and setActive on one name affects
	 * every alias.
	 */
	public static final InputMode ZERO = KEY_0, ONE = KEY_1, TWO = KEY_2, THREE = KEY_3, FOUR = KEY_4,
		FIVE = KEY_5, SIX = KEY_6, SEVEN = KEY_7, EIGHT = KEY_8, NINE = KEY_9;
	public static final InputMode DIGIT_0 = KEY_0, DIGIT_1 = KEY_1, DIGIT_2 = KEY_2, DIGIT_3 = KEY_3,
		DIGIT_4 = KEY_4, DIGIT_5 = KEY_5, DIGIT_6 = KEY_6, DIGIT_7 = KEY_7, DIGIT_8 = KEY_8, DIGIT_9 = KEY_9,
		DIGIT_A = KEY_A, DIGIT_B = KEY_B, DIGIT_C = KEY_C, DIGIT_D = KEY_D;
	public static final InputMode MODE_0 = KEY_0, MODE_1 = KEY_1, MODE_2 = KEY_2, MODE_3 = KEY_3,
		MODE_4 = KEY_4, MODE_5 = KEY_5, MODE_6 = KEY_6, MODE_7 = KEY_7, MODE_8 = KEY_8, MODE_9 = KEY_9,
		MODE_10 = KEY_STAR, MODE_11 = KEY_POUND;
	public static final InputMode STAR = KEY_STAR, POUND = KEY_POUND, KEY_HASH = KEY_POUND, PLUS = KEY_PLUS;

	// DTMF tone codes: 1..9, 0 is 10, * is 14, # is 15, A..D are 16..19
	public static final InputMode CODE_1 = KEY_1, CODE_2 = KEY_2, CODE_3 = KEY_3, CODE_4 = KEY_4,
		CODE_5 = KEY_5, CODE_6 = KEY_6, CODE_7 = KEY_7, CODE_8 = KEY_8, CODE_9 = KEY_9, CODE_10 = KEY_0,
		CODE_14 = KEY_STAR, CODE_15 = KEY_POUND, CODE_16 = KEY_A, CODE_17 = KEY_B, CODE_18 = KEY_C,
		CODE_19 = KEY_D;

	// function and navigation keys
	public static final InputMode UP = new InputMode("UP", 20, (char)0);
	/**
	 * Keys from here on have character 0, so fromChar never returns them.
	 */
	public static final InputMode DOWN = new InputMode("DOWN", 21, (char)0);
	public static final InputMode ENTER = new InputMode("ENTER", 22, (char)0);
	public static final InputMode CANCEL = new InputMode("CANCEL", 23, (char)0);
	public static final InputMode SCROLL = new InputMode("SCROLL", 24, (char)0);
	public static final InputMode CLOCKWISE = new InputMode("CLOCKWISE", 25, (char)0);
	public static final InputMode ANTICLOCKWISE = new InputMode("ANTICLOCKWISE", 26, (char)0);
	public static final InputMode PAGE_NAV = new InputMode("PAGE_NAV", 27, (char)0);
	public static final InputMode LIST_NAV = new InputMode("LIST_NAV", 28, (char)0);
	public static final InputMode LEFT_OPTION = new InputMode("LEFT_OPTION", 29, (char)0);
	public static final InputMode RIGHT_OPTION = new InputMode("RIGHT_OPTION", 30, (char)0);
	public static final InputMode RIGHT_MENU = new InputMode("RIGHT_MENU", 31, (char)0);
	public static final InputMode LEFT_VIEW = new InputMode("LEFT_VIEW", 32, (char)0);
	public static final InputMode SOFT_KEY_GROUP1 = new InputMode("SOFT_KEY_GROUP1", 33, (char)0);
	public static final InputMode SOFT_KEY_GROUP2 = new InputMode("SOFT_KEY_GROUP2", 34, (char)0);
	public static final InputMode FUN = new InputMode("FUN", 35, (char)0);
	public static final InputMode EXT_FUN = new InputMode("EXT_FUN", 36, (char)0);
	public static final InputMode POWER = new InputMode("POWER", 37, (char)0);
	public static final InputMode SPECIAL = new InputMode("SPECIAL", 38, (char)0);

	// call keys
	public static final InputMode DIAL = new InputMode("DIAL", 40, (char)0);
	public static final InputMode ANSWER = new InputMode("ANSWER", 41, (char)0);
	public static final InputMode END_CALL = new InputMode("END_CALL", 42, (char)0);
	public static final InputMode NEW_CALL = new InputMode("NEW_CALL", 43, (char)0);
	public static final InputMode REDIAL = new InputMode("REDIAL", 44, (char)0);
	public static final InputMode HOLD = new InputMode("HOLD", 45, (char)0);
	public static final InputMode RESUME = new InputMode("RESUME", 46, (char)0);
	public static final InputMode TRANSFER = new InputMode("TRANSFER", 47, (char)0);
	public static final InputMode CONFERENCE = new InputMode("CONFERENCE", 48, (char)0);
	public static final InputMode OFF_HOOK = new InputMode("OFF_HOOK", 49, (char)0);
	public static final InputMode SPEAKER = new InputMode("SPEAKER", 50, (char)0);
	public static final InputMode HEADSET = new InputMode("HEADSET", 51, (char)0);
	public static final InputMode MUTE = new InputMode("MUTE", 52, (char)0);

	// text entry modes
	public static final InputMode BASIC_TEXT = new InputMode("BASIC_TEXT", 60, (char)0);
	public static final InputMode UPPERCASE = new InputMode("UPPERCASE", 61, (char)0);
	public static final InputMode LOWERCASE = new InputMode("LOWERCASE", 62, (char)0);
	public static final InputMode SYMBOL = new InputMode("SYMBOL", 63, (char)0);
	public static final InputMode SIGN = new InputMode("SIGN", 64, (char)0);
	public static final InputMode TOGGLE_SIGN = new InputMode("TOGGLE_SIGN", 65, (char)0);
	public static final InputMode RESET_INPUT = new InputMode("RESET_INPUT", 66, (char)0);

	private final String name;
	private final int value;
	private final char character;
	/**
	 * Mutable on a shared instance: every user of the key sees the change.
	 */
	private boolean active = true;

	private InputMode(String name, int value, char character) {
		this.name = name;
		this.value = value;
		this.character = character;
		// Only instances with a real character are registered; a later key with the same character
		// would replace the earlier entry.
		if (character != 0) {
			byChar.put(Character.valueOf(character), this);
		}
	}

	/**
	 * Returns the key that types the given character, or <code>null</code> when no key does.
	 * Letters are found through the keypad's alpha map.
	 */
	public static InputMode fromChar(char c) {
		// Upper-casing lets lower-case a to d match KEY_A..KEY_D; for 'e', 'E' is not registered
		// and the alpha map is tried.
		final InputMode mode = (InputMode)byChar.get(Character.valueOf(Character.toUpperCase(c)));
		if (mode != null) {
			return mode;
		}
		final java.util.Map map = alphaMap;
		// The map is looked up with the character as given, not upper-cased, as a one-character
		// string.
		final Object pos = (map == null) ? null : map.get(String.valueOf(c));
		if (pos != null) {
			try {
				// Going through toString accepts both Integer and String positions; for example
				// "3" gives KEY_3, and 12 gives null because keypad() rejects it.
				return keypad(Integer.parseInt(pos.toString()));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/** The keypad key 0..9, 10 *, 11 #. */
	private static InputMode keypad(int index) {
		final InputMode[] keys = { KEY_0, KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7, KEY_8, KEY_9, KEY_STAR, KEY_POUND };
		return (index >= 0 && index < keys.length) ? keys[index] : null;
	}

	public static InputMode forChar(char c) {
		return fromChar(c);
	}

	/**
	 * Sets the keypad's alpha map: each character (a string) to the position of the key
	 * that types it (0..9, 10 *, 11 #).
	 */
	public static void setAlphaMap(java.util.Map map) {
		// Copied into a Hashtable, so later changes to the caller's map have no effect; a null key
		// or value in it throws NullPointerException.
		alphaMap = (map == null) ? null : new java.util.Hashtable(map);
	}

	/**
	 * Returns the characters the key types in text entry, or the empty string.
	 */
	public String getAlpha() {
		final java.util.Map map = alphaMap;
		final StringBuffer chars = new StringBuffer();
		if (map != null) {
			for (java.util.Iterator i = map.entrySet().iterator(); i.hasNext();) {
				final java.util.Map.Entry e = (java.util.Map.Entry)i.next();
				// Only string values equal to the key's value match: KEY_2 collects the keys
				// mapped to "2", in Hashtable iteration order.
				if (String.valueOf(value).equals(e.getValue())) {
					chars.append(e.getKey());
				}
			}
		}
		return chars.toString();
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	public char getChar() {
		return character;
	}

	/**
	 * Covers 0 to 9 plus star (10) and pound (11); A to D (12 to 15) and NONE (-1) are excluded.
	 */
	public boolean isDigit() {
		return value >= 0 && value <= 11;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public String toString() {
		return name;
	}
}
