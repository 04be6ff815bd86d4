package app;

/**
 * A key of its own kind: each instance has a unique number (in order of creation) and a
 * name. Used for typed constants (states, tokens, log keys) compared by identity.
 */
public class LogHelper {
	private static int counter = 0;
	private static final LogHelper DEFAULT = new LogHelper("default");

	private final int id;
	private final String name;

	protected LogHelper() {
		this(null);
	}

	protected LogHelper(String name) {
		synchronized (LogHelper.class) {
			this.id = ++counter;
		}
		this.name = (name == null) ? ("#" + id) : name;
	}

	/** A new key. */
	public static LogHelper create() {
		return new LogHelper();
	}

	/** A new key with the name. */
	public static LogHelper create(String name) {
		return new LogHelper(name);
	}

	/** The shared default key. */
	public static LogHelper getDefault() {
		return DEFAULT;
	}

	/** The key's number. */
	public final int getId() {
		return id;
	}

	public final int getValue() {
		return id;
	}

	public final int value() {
		return id;
	}

	public final String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
