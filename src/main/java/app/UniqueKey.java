package app;

/**
 * A key of its own kind: each instance has a unique number (in order of creation) and a
 * name. Used for typed constants (states, tokens, log keys) compared by identity.
 */
public class UniqueKey {
	private static int counter = 0;
	private static final UniqueKey DEFAULT = new UniqueKey("default");

	private final int id;
	private final String name;

	protected UniqueKey() {
		this(null);
	}

	protected UniqueKey(String name) {
		synchronized (UniqueKey.class) {
			this.id = ++counter;
		}
		this.name = (name == null) ? ("#" + id) : name;
	}

	/** A new key. */
	public static UniqueKey create() {
		return new UniqueKey();
	}

	/** A new key with the name. */
	public static UniqueKey create(String name) {
		return new UniqueKey(name);
	}

	/** The shared default key. */
	public static UniqueKey getDefault() {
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
