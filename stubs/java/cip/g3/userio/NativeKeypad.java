/*
 * Stand-in for the phone's keypad device (keys, LEDs and lamps) behind
 * cip.g3.userio.InputManager. Keys are read as lines from standard input, one key name a
 * line; each line is a press followed by a release. Names (any case):
 *   0..9 * #                       keypad
 *   soft1..soft5                   soft keys
 *   up down left right select      navigation
 *   line1..line99                  line keys
 *   offhook onhook speaker headset mute volup voldown
 *   messages directories services applications settings help
 * LED, indicator and line lamp settings are kept and can be read back.
 * Standard input is read when it is a terminal, or when the system property
 * "phone.keypad.stdin" is "true" (for keys piped in); "false" never reads it (a test
 * runner may use the process's standard input for itself). Keys can also be pressed with
 * press(name).
 */
package cip.g3.userio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class NativeKeypad {

	/** Receives the keys of the device. */
	public interface KeyHandler {
		void onKey(int type, int index, boolean pressed);
	}

	private static final Map<String, int[]> NAMES = new HashMap<>();
	private static final Map<Long, Integer> leds = new HashMap<>();
	private static KeyHandler handler;
	private static Thread reader;

	static {
		for (int i = 0; i <= 9; i++) {
			NAMES.put(String.valueOf(i), new int[] { InputManager.KEY_KEYPAD, i });
		}
		NAMES.put("*", new int[] { InputManager.KEY_KEYPAD, 10 });
		NAMES.put("#", new int[] { InputManager.KEY_KEYPAD, 11 });
		for (int i = 1; i <= 5; i++) {
			NAMES.put("soft" + i, new int[] { InputManager.KEY_SOFTKEY, i });
		}
		String[] nav = { "up", "down", "left", "right", "select" };
		for (int i = 0; i < nav.length; i++) {
			NAMES.put(nav[i], new int[] { InputManager.KEY_NAVIGATION, i });
		}
		NAMES.put("onhook", new int[] { InputManager.KEY_HOOK, 0 });
		NAMES.put("offhook", new int[] { InputManager.KEY_HOOK, 1 });
		NAMES.put("speaker", new int[] { InputManager.KEY_SPEAKER, 1 });
		NAMES.put("headset", new int[] { InputManager.KEY_HEADSET, 1 });
		NAMES.put("mute", new int[] { InputManager.KEY_MUTE, 1 });
		NAMES.put("volup", new int[] { InputManager.KEY_VOLUME_UP, 1 });
		NAMES.put("voldown", new int[] { InputManager.KEY_VOLUME_DOWN, 1 });
		NAMES.put("messages", new int[] { InputManager.KEY_MESSAGES, 1 });
		NAMES.put("directories", new int[] { InputManager.KEY_DIRECTORIES, 1 });
		NAMES.put("services", new int[] { InputManager.KEY_SERVICES, 1 });
		NAMES.put("applications", new int[] { InputManager.KEY_APPLICATIONS, 1 });
		NAMES.put("settings", new int[] { InputManager.KEY_SETTINGS, 1 });
		NAMES.put("help", new int[] { InputManager.KEY_HELP, 1 });
	}

	private NativeKeypad() {
	}

	/** The key type and index of a key name, or null. */
	public static int[] lookup(String name) {
		String n = name.trim().toLowerCase(Locale.ROOT);
		if (n.startsWith("line") && n.length() > 4) {
			try {
				int line = Integer.parseInt(n.substring(4));
				return line > 0 ? new int[] { InputManager.KEY_LINE, line } : null;
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return NAMES.get(n);
	}

	/** Whether standard input is read for keys. */
	static boolean readsStandardInput() {
		String p = System.getProperty("phone.keypad.stdin");
		if (p != null) {
			return Boolean.parseBoolean(p);
		}
		return System.console() != null;
	}

	/** Starts reading key names from standard input for the handler. */
	public static synchronized void open(KeyHandler h) {
		handler = h;
		if (reader != null || !readsStandardInput()) {
			return;
		}
		reader = new Thread("Keypad") {
			@Override
			public void run() {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				try {
					String line;
					while ((line = in.readLine()) != null) {
						if (line.trim().length() > 0 && !press(line)) {
							System.out.println("keypad: unknown key '" + line.trim() + "'");
						}
					}
				} catch (IOException e) {
					// standard input closed
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public static synchronized void close() {
		handler = null;
	}

	/** Presses and releases the named key; false if the name is not a key. */
	public static boolean press(String name) {
		int[] key = lookup(name);
		if (key == null) {
			return false;
		}
		KeyHandler h;
		synchronized (NativeKeypad.class) {
			h = handler;
		}
		if (h != null) {
			h.onKey(key[0], key[1], true);
			h.onKey(key[0], key[1], false);
		}
		return true;
	}

	public static synchronized void setLed(int type, int index, int mode, int color) {
		leds.put(((long) type << 32) | (index & 0xffffffffL), mode);
	}

	/** The mode last set for the lamp, 1 (off) if none. */
	public static synchronized int getLed(int type, int index) {
		Integer mode = leds.get(((long) type << 32) | (index & 0xffffffffL));
		return mode == null ? 1 : mode;
	}
}
