/*
 * Keeps one application's soft-key items, keypad and navigation features, current status screen,
 * running flag, state and priority, each guarded by this object's monitor. Each setter updates its
 * fields inside a synchronized block and then calls the matching FireboxApplicationManager
 * callback after the lock is released. Feature lookups create a default event the first time a key
 * is asked for and cache it.
 */
package app;

import java.util.Hashtable;

/**
 * The application environment of {@link FireboxApplicationManager}: keeps the soft keys,
 * the keypad and navigation features, the status text, the running state and the priority
 * of one application.
 */
final class FireboxEnvironment extends ApplicationEnvironment {
	private final FireboxApplicationManager manager;
	/**
	 * Never null: setItems stores an empty array in place of null.
	 */
	private AppEvent[] items = new AppEvent[0];
	private final Hashtable keypadFeatures = new Hashtable();
	private final Hashtable navigationFeatures = new Hashtable();
	private final Hashtable screens = new Hashtable();
	private TextProvider currentScreen = null;
	private boolean running = false;
	private ApplicationState state = null;
	private int priority = Application.STATE_NORMAL;

	FireboxEnvironment(FireboxApplicationManager manager, Application application,
			FocusListener focusListener, WindowListener windowListener) {
		super(application, focusListener, windowListener);
		this.manager = manager;
	}

	@Override
	public synchronized AppEvent[] getItems() {
		return items;
	}

	@Override
	public void setItems(final AppEvent[] items) {
		final AppEvent[] old;
		synchronized (this) {
			old = this.items;
			this.items = (items == null) ? new AppEvent[0] : items;
		}
		// Passes the replaced array so the manager receives both the old and the new items.
		manager.itemsChanged(this, old);
	}

	@Override
	public synchronized AppEvent getFeature(final InputMode mode) {
		AppEvent feature = (AppEvent)keypadFeatures.get(mode);
		if (feature == null) {
			// Every key has a feature, so that applications can set help indexes on it.
			feature = new InputModeEvent(mode);
			// Cached, so repeated calls for the same mode return the same InputModeEvent until
			// setFeature replaces or removes it.
			keypadFeatures.put(mode, feature);
		}
		return feature;
	}

	@Override
	public synchronized void setFeature(final InputMode mode, final AppEvent feature) {
		// Removing the mapping makes the next getFeature build a fresh default InputModeEvent.
		if (feature == null) {
			keypadFeatures.remove(mode);
		} else {
			keypadFeatures.put(mode, feature);
		}
	}

	@Override
	public synchronized AppEvent getFeatureByIcon(final NavigationKey key) {
		AppEvent feature = (AppEvent)navigationFeatures.get(key);
		if (feature == null) {
			// Same lazy default as keypad features, with a NavigationEvent for the key.
			feature = new NavigationEvent(key);
			navigationFeatures.put(key, feature);
		}
		return feature;
	}

	@Override
	public synchronized void setFeatureByIcon(final NavigationKey key, final AppEvent feature) {
		if (feature == null) {
			navigationFeatures.remove(key);
		} else {
			navigationFeatures.put(key, feature);
		}
	}

	@Override
	public synchronized TextProvider getScreen(final String name) {
		return (TextProvider)screens.get(name);
	}

	@Override
	public synchronized TextProvider getCurrentScreen() {
		return currentScreen;
	}

	@Override
	public void setCurrentScreen(final TextProvider screen) {
		synchronized (this) {
			currentScreen = screen;
		}
		manager.statusChanged(this);
	}

	@Override
	public void setScreenDelay(final TextProvider screen, final long delay) {
		// Nothing is stored here; the screen and delay go straight to the manager.
		manager.setStatusDelayed(this, screen, delay);
	}

	@Override
	public synchronized boolean isRunning() {
		return running;
	}

	@Override
	public void setState(final boolean enabled, final ApplicationState state) {
		synchronized (this) {
			this.running = enabled;
			this.state = state;
		}
		// Called with the arguments, not re-read fields, so a concurrent setState cannot change
		// what this call reports.
		manager.stateChanged(this, enabled, state);
	}

	synchronized ApplicationState getState() {
		return state;
	}

	@Override
	public synchronized int getPriority() {
		return priority;
	}

	@Override
	public void setPriority(final int priority) {
		synchronized (this) {
			this.priority = priority;
		}
		manager.priorityChanged(this, priority);
	}

	@Override
	public String toString() {
		return "Environment[" + getApplication().getClass().getName() + "]";
	}
}
