package app;

/**
 * A feature an application offers: a soft key, a navigation or keypad action, a line or
 * feature button. It has a label, an enabled flag, a state, an optional data object, a
 * position (index) and a type. When the user invokes it, {@link #fire(int)} is called with
 * the reason (2 pressed, 4 released, 8 action, 16 cancelled).
 */
public class AppEvent {

	/**
	 * The feature that stands for "no feature".
	 */
	public static final AppEvent NULL_FEATURE = new AppEvent("", false, 0, null);

	/** Default interval within which a repeated invocation is delayed, in ms. */
	private static final long REPEAT_INTERVAL = 500;

	/** The label shown for the feature. */
	String label;

	/** <code>true</code> while the feature can be invoked. */
	boolean enabled;

	private int state;
	private Object data;
	private int index;
	private int type;
	private int helpIndex = -1;
	private Object helpItem;
	private WindowListener helpWindow;
	private boolean repeatable = false;
	private int invocationFlags = 0;
	/** Whether the feature currently takes part in its application (as against only shown). */
	private boolean active = true;

	protected AppEvent() {
		this("", true, 0, null);
	}

	public AppEvent(String label, boolean enabled, int state, Object data) {
		this(label, enabled, state, data, 0, 0);
	}

	public AppEvent(String label, boolean enabled, int state, Object data, int index) {
		this(label, enabled, state, data, index, 0);
	}

	public AppEvent(String label, boolean enabled, int state, Object data, int index, int type) {
		this.label = (label == null) ? "" : label;
		this.enabled = enabled;
		this.state = state;
		this.data = data;
		this.index = index;
		this.type = type;
	}

	public AppEvent(String label, int state, boolean enabled, int index, Object data) {
		this(label, enabled, state, data, index, 0);
	}

	public AppEvent(String label, int state, boolean enabled, int index, Object data, int type) {
		this(label, enabled, state, data, index, type);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = (label == null) ? "" : label;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getType() {
		return type;
	}

	public int getHelpIndex() {
		return helpIndex;
	}

	public void setHelpIndex(int helpIndex) {
		this.helpIndex = helpIndex;
	}

	public Object getHelpItem() {
		return helpItem;
	}

	public void setHelpItem(Object helpItem) {
		this.helpItem = helpItem;
	}

	public WindowListener getHelpWindow() {
		return helpWindow;
	}

	public void setHelpWindow(WindowListener helpWindow) {
		this.helpWindow = helpWindow;
	}

	public int getInvocationFlags() {
		return invocationFlags;
	}

	public void setInvocationFlags(int flags) {
		this.invocationFlags = flags;
	}

	/** Whether the feature is invoked for the reason: its invocation flags, all reasons when none are set. */
	public boolean wantsInvocation(int type) {
		return invocationFlags == 0 || (invocationFlags & type) != 0;
	}

	/** Shows the help topic of the feature (its help index). */
	public void showHelp() {
		final cip.sys.ComponentHandle handle = cip.sys.SystemManager.getRegisteredInterface(cip.help.HelpService.class);
		final cip.help.HelpService help = (handle == null) ? null
				: (cip.help.HelpService) handle.getInterface(cip.help.HelpService.class);
		if (help != null) {
			help.show(new cip.help.HelpTopic(getHelpIndex()), true);
		}
	}

	public boolean isRepeatable() {
		return repeatable;
	}

	public void setRepeatable(boolean repeatable) {
		this.repeatable = repeatable;
	}

	/** The interval within which a second invocation of the same action is delayed. */
	public long getRepeatInterval() {
		return REPEAT_INTERVAL;
	}

	/** How long a too early repeated invocation is delayed. */
	public long getSleepTime() {
		return REPEAT_INTERVAL;
	}

	/**
	 * Invokes the feature with the given reason if it is enabled.
	 *
	 * @param type the reason (2 pressed, 4 released, 8 action, 16 cancelled)
	 */
	public final void invoke(int type) {
		if (enabled) {
			fire(type);
		}
	}

	/**
	 * Called when the feature is invoked. By default passes the reason to {@link #onEvent(int)}.
	 */
	protected void fire(int type) {
		onEvent(type);
	}

	/**
	 * The feature is started by its owner; does nothing by default.
	 */
	public void onStart() {
	}

	/**
	 * Handles an invocation; does nothing by default.
	 */
	public void onEvent(int type) {
	}

	/** Shows a feature: told when the feature changed. */
	public interface Observer {
		void eventChanged(AppEvent event);
	}

	/** Those who show the feature (not copied with it). */
	private java.util.Vector observers = null;

	/** The observer is told of the feature's changes until it is removed. */
	public void addObserver(Observer observer) {
		if (observers == null) {
			observers = new java.util.Vector();
		}
		if (!observers.contains(observer)) {
			observers.addElement(observer);
		}
	}

	public void removeObserver(Observer observer) {
		if (observers != null) {
			observers.removeElement(observer);
		}
	}

	/**
	 * Tells those who show the feature (its observers) that it changed.
	 */
	public void changed() {
		if (observers != null) {
			final Object[] o = observers.toArray();
			for (int i = 0; i < o.length; i++) {
				((Observer) o[i]).eventChanged(this);
			}
		}
	}

	/**
	 * Sets a value on the feature (sliders, numeric features); does nothing by default.
	 */
	public void setValue(int value) {
	}

	/**
	 * Returns a copy of this feature.
	 */
	public AppEvent copy() {
		return copyTo(new AppEvent());
	}

	/**
	 * Copies the data of this feature into the given one and returns it.
	 */
	protected AppEvent copyTo(AppEvent dst) {
		dst.label = label;
		dst.enabled = enabled;
		dst.state = state;
		dst.data = data;
		dst.index = index;
		dst.type = type;
		dst.helpIndex = helpIndex;
		dst.helpItem = helpItem;
		dst.helpWindow = helpWindow;
		dst.repeatable = repeatable;
		dst.invocationFlags = invocationFlags;
		return dst;
	}

	protected AppEvent copyInto(AppEvent dst) {
		return copyTo(dst);
	}

	@Override
	public String toString() {
		return getClass().getName() + "[" + label + (enabled ? "" : ", disabled") + "]";
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Sets the data; with notify the feature's listeners are told ({@link #changed()}). */
	public void setData(Object data, boolean notify) {
		setData(data);
		if (notify) {
			changed();
		}
	}

	/** Sets the state; with notify the feature's listeners are told ({@link #changed()}). */
	public void setState(int state, boolean notify) {
		setState(state);
		if (notify) {
			changed();
		}
	}
}
