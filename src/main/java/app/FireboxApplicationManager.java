package app;

import cip.g3.userio.InputManager;
import cip.g3.userio.KeyListener;
import cip.g3.userio.KeyListenerProxy;
import cip.g3.userio.KeyState;
import cip.logger.LogLevel;
import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;

import java.util.Vector;

/**
 * The application manager of the phone. It keeps one {@link FireboxEnvironment} per
 * application, passes the keypad, navigation and soft keys of the {@link InputManager} to
 * the features of the application in focus, tells the registered
 * {@link EnvironmentListener}s of environment changes and keeps the soft key handlers
 * ({@link SoftkeyHandler}) that show the prompt.
 */
public class FireboxApplicationManager extends ApplicationManager implements ApplicationListener, KeyListener, ItemHost {

	private final Vector environmentListeners = new Vector();
	private final Vector softkeyHandlers = new Vector();
	private KeyListener keyListener = null;
	private PromptController prompt = null;
	/** The status of the application in focus, shown on the prompt line. */
	private PromptItem status = null;
	private InputManager inputManager = null;
	/** The bar's last key while an application has more soft keys than the bar: it shows the next ones. */
	private final AppEvent moreKey = new AppEvent("more", true, 0, null);
	/** The first of the focus application's soft keys on the bar. */
	private volatile int softKeyOffset = 0;

	@Override
	protected boolean onPreload() {
		final boolean rc = super.onPreload();
		if (rc) {
			SystemManager.registerInterface(ApplicationListener.class, this);
			SystemManager.registerInterface(ApplicationManager.class, this);
			// modules created before this one loads look the prompt line's handle up; its
			// PromptListener is there once the display is up (onLoad)
			SystemManager.registerInterface(PromptListener.class, this);
		}
		return rc;
	}

	@Override
	protected boolean onLoad() {
		final boolean rc = super.onLoad();
		if (cip.display.Skin.loaded) {
			// the prompt line and soft key bar are drawn on the display's windows
			prompt = new PromptController(getQueueManager());
			prompt.createComponents();
			status = new PromptItem(this, null);
		}
		final ComponentHandle handle = SystemManager.getRegisteredInterface(InputManager.class);
		if (handle != null) {
			inputManager = (InputManager)handle.getInterface(InputManager.class);
			keyListener = (KeyListener)getQueueManager().createMessageQueue(new KeyListenerProxy(this), KeyListener.INTERFACE_ID);
			inputManager.addKeyListener(keyListener, InputManager.KEY_KEYPAD);
			inputManager.addKeyListener(keyListener, InputManager.KEY_SOFTKEY);
			inputManager.addKeyListener(keyListener, InputManager.KEY_NAVIGATION);
		}
		return rc;
	}

	@Override
	protected void onUnload() {
		if (inputManager != null) {
			inputManager.removeKeyListener(keyListener, InputManager.KEY_KEYPAD);
			inputManager.removeKeyListener(keyListener, InputManager.KEY_SOFTKEY);
			inputManager.removeKeyListener(keyListener, InputManager.KEY_NAVIGATION);
			getQueueManager().destroyQueue((cip.sys.MessageSource)keyListener);
			inputManager = null;
		}
		SystemManager.unregisterInterface(PromptListener.class);
		status = null;
		if (prompt != null) {
			prompt.dispose();
			prompt = null;
		}
		SystemManager.unregisterInterface(ApplicationListener.class);
		SystemManager.unregisterInterface(ApplicationManager.class);
		super.onUnload();
	}

	// ComponentHandle

	@Override
	public ConfigSubsystem getInterface(Class c) {
		if (c == PromptListener.class) {
			return prompt;
		}
		if (c.isInstance(this)) {
			return this;
		}
		return null;
	}

	// ApplicationManager

	@Override
	protected ApplicationEnvironment buildEnvironment(Application app, FocusListener focusListener, WindowListener windowListener) {
		final FireboxEnvironment env = new FireboxEnvironment(this, app, focusListener, windowListener);
		final EnvironmentListener[] listeners = getEnvironmentListeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].addEnvironment(env);
		}
		return env;
	}

	@Override
	protected void onFocusSwitch(ApplicationEnvironment old, ApplicationEnvironment current) {
		final EnvironmentListener[] listeners = getEnvironmentListeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].switchEnvironment(old, current);
		}
		softKeyOffset = 0;
		showSoftKeys(current);
		showStatus();
	}

	@Override
	public PromptController getController() {
		return prompt;
	}

	/** Shows the status of the application in focus (none: an empty prompt line) on the prompt line. */
	private void showStatus() {
		final PromptItem item = status;
		if (prompt == null || item == null) {
			return;
		}
		synchronized (item) {
			final ApplicationEnvironment env = getFocusEnvironment();
			final TextProvider text = (env == null) ? null : env.getCurrentScreen();
			final String shown = (text == null) ? null : text.getText();
			// drawn again only when it changes
			if ((shown == null) ? item.getText() != null : !shown.equals(item.getText())) {
				item.setText(shown);
			}
		}
	}

	/**
	 * Shows the soft keys of the environment on the soft key bar; using one invokes the
	 * feature through the environment's window listener.
	 */
	private void showSoftKeys(ApplicationEnvironment env) {
		if (prompt == null) {
			return;
		}
		final AppEvent[] items = (env == null) ? new AppEvent[0] : shownItems(env);
		final SinkMessage[] messages = new SinkMessage[items.length];
		for (int i = 0; i < items.length; i++) {
			messages[i] = new SinkMessage(prompt, (items[i] == null) ? AppEvent.NULL_FEATURE : items[i], env.getListener());
		}
		prompt.dispatch(messages, null, -1);
	}

	/** The bar (a screen's own keys gone) shows the soft keys of the application in focus. */
	void showFocusSoftKeys() {
		showSoftKeys(getFocusEnvironment());
	}

	/**
	 * The soft keys on the bar: all of the environment's, or (when it has more than the bar's
	 * keys) four of them from the offset and the more key.
	 */
	private AppEvent[] shownItems(ApplicationEnvironment env) {
		final AppEvent[] items = env.getItems();
		int count = items.length;
		while (count > 0 && items[count - 1] == null) {
			count--;
		}
		if (count <= SoftKeyBarView.KEY_COUNT) {
			return items;
		}
		if (softKeyOffset >= count) {
			softKeyOffset = 0;
		}
		final AppEvent[] page = new AppEvent[SoftKeyBarView.KEY_COUNT];
		for (int i = 0; i < page.length - 1 && softKeyOffset + i < count; i++) {
			page[i] = items[softKeyOffset + i];
		}
		page[page.length - 1] = moreKey;
		return page;
	}

	/** The labels on the soft key bar, "" for an empty key; none without a display. */
	public String[] getSoftKeyLabels() {
		return (prompt == null) ? new String[0] : prompt.getSink().getLabels();
	}

	/**
	 * Closing an application: it stops running and goes to the bottom of the stack, so that
	 * the next application gets the focus.
	 */
	@Override
	protected void onFocusLost(ApplicationEnvironment env) {
		if (env == null) {
			return;
		}
		env.setState(false, ApplicationState.FEATURE_INACTIVE);
		env.getApplication().lowerFully();
		final EnvironmentListener[] listeners = getEnvironmentListeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].closeEnvironment(env);
		}
	}

	@Override
	public ConfigSubsystem[] getFeatures() {
		synchronized (softkeyHandlers) {
			final ConfigSubsystem[] result = new ConfigSubsystem[softkeyHandlers.size()];
			softkeyHandlers.copyInto(result);
			return result;
		}
	}

	/**
	 * The soft keys of the application in focus.
	 */
	public AppEvent[] getEvents() {
		final ApplicationEnvironment env = getFocusEnvironment();
		return (env != null) ? env.getItems() : new AppEvent[0];
	}

	// ApplicationListener

	@Override
	public void addApplication(EnvironmentListener listener) {
		if (!environmentListeners.contains(listener)) {
			environmentListeners.addElement(listener);
		}
	}

	@Override
	public void removeApplication(EnvironmentListener listener) {
		environmentListeners.removeElement(listener);
	}

	@Override
	public void addFeature(SoftkeyHandler handler) {
		if (!softkeyHandlers.contains(handler)) {
			softkeyHandlers.addElement(handler);
		}
	}

	@Override
	public void removeFeature(SoftkeyHandler handler) {
		softkeyHandlers.removeElement(handler);
	}

	private EnvironmentListener[] getEnvironmentListeners() {
		synchronized (environmentListeners) {
			final EnvironmentListener[] result = new EnvironmentListener[environmentListeners.size()];
			environmentListeners.copyInto(result);
			return result;
		}
	}

	// environment changes

	/** Keys other than the old ones (another screen's) start on their first page; the same keys made again keep it. */
	void itemsChanged(FireboxEnvironment env, AppEvent[] old) {
		if (env == getFocusEnvironment()) {
			final AppEvent[] items = env.getItems();
			boolean same = old.length == items.length;
			for (int i = 0; same && i < items.length; i++) {
				same = (old[i] == null) ? items[i] == null : items[i] != null && old[i].getLabel().equals(items[i].getLabel());
			}
			if (!same) {
				softKeyOffset = 0;
			}
			showSoftKeys(env);
		}
	}

	void statusChanged(FireboxEnvironment env) {
		if (env == getFocusEnvironment()) {
			showStatus();
		}
	}

	void setStatusDelayed(final FireboxEnvironment env, final TextProvider status, final long delay) {
		final Thread t = new Thread("StatusDelay") {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					return;
				}
				env.setCurrentScreen(status);
			}
		};
		t.setDaemon(true);
		t.start();
	}

	void stateChanged(FireboxEnvironment env, boolean enabled, ApplicationState state) {
		final EnvironmentListener[] listeners = getEnvironmentListeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].setState(env, enabled, state);
		}
	}

	void priorityChanged(FireboxEnvironment env, int priority) {
		final EnvironmentListener[] listeners = getEnvironmentListeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].setPriority(env, priority);
		}
	}

	// keys

	/**
	 * A keypad, soft or navigation key: the matching feature of the application in focus is
	 * invoked through the application's window listener (pressed 2, released 4). A key with
	 * no enabled feature changes nothing.
	 */
	@Override
	public void onKey(int type, int index, KeyState state) {
		final ApplicationEnvironment env = getFocusEnvironment();
		if (env == null) {
			return;
		}
		// while a screen's own keys hold the bar (the volume's Save), a soft key uses the key shown
		if (type == InputManager.KEY_SOFTKEY && prompt != null && prompt.holdsBar()) {
			if (state == KeyState.PRESSED) {
				prompt.getSink().press(index);
			}
			return;
		}
		final AppEvent feature = findFeature(env, type, index);
		if (feature == null || feature == AppEvent.NULL_FEATURE || !feature.isEnabled()) {
			return;
		}
		if (feature == moreKey) {
			if (state == KeyState.PRESSED) {
				softKeyOffset += SoftKeyBarView.KEY_COUNT - 1;
				showSoftKeys(env);
			}
			return;
		}
		final int reason;
		if (state == KeyState.PRESSED) {
			reason = 2;
		} else if (state == KeyState.RELEASED) {
			reason = 4;
		} else {
			return;
		}
		env.getListener().featureInvoked(feature, reason);
	}

	private AppEvent findFeature(ApplicationEnvironment env, int type, int index) {
		switch (type) {
			case InputManager.KEY_KEYPAD:
				final InputMode mode = InputManager.keypadMode(index);
				return (mode == null) ? null : env.getFeature(mode);
			case InputManager.KEY_SOFTKEY:
				final AppEvent[] items = shownItems(env);
				return (index >= 1 && index <= items.length) ? items[index - 1] : null;
			case InputManager.KEY_NAVIGATION:
				final NavigationKey key = InputManager.navigationKey(index);
				return (key == null) ? null : env.getFeatureByIcon(key);
			default:
				return null;
		}
	}
}
