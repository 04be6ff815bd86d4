package app;

/**
 * The feature an application environment has for a navigation key. Its data is the key.
 */
public final class NavigationEvent extends AppEvent {
	private final NavigationKey key;

	public NavigationEvent(NavigationKey key) {
		super(key.toString(), true, 0, key);
		this.key = key;
	}

	public NavigationKey getKey() {
		return key;
	}

	@Override
	public AppEvent copy() {
		return copyTo(new NavigationEvent(key));
	}
}
