package cip.g3.userio;

import app.ActivityMonitor;
import app.ActivityService;
import app.ActivityStateListener;
import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;
import cip.sys.ListenerRegistry;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

import java.util.Vector;

/**
 * The user input/output module: serves {@link InputManager} for the keys and lamps of the
 * keypad device and {@link ActivityService}, whose listener registry hears of every key.
 * Key listeners are kept per key type; a key is passed to the listeners of its type only.
 */
public final class UserIoManager extends SystemModule implements InputManager, ComponentHandle, NativeKeypad.KeyHandler {

	/** The registry of activity listeners served as {@link ActivityService}. */
	static final class ActivityRegistry extends ListenerRegistry implements ActivityService {
		ActivityRegistry() {
			super(ActivityStateListener.class);
		}
	}

	private final Vector[] keyListeners = new Vector[KEY_TYPES];
	private final Vector inputListeners = new Vector();
	private final ActivityRegistry activityRegistry = new ActivityRegistry();
	private int inputMode = 0;

	public UserIoManager() {
		for (int i = 0; i < keyListeners.length; i++) {
			keyListeners[i] = new Vector();
		}
	}

	@Override
	protected boolean onPreload() {
		final boolean rc = super.onPreload();
		if (rc) {
			SystemManager.registerInterface(InputManager.class, this);
			SystemManager.registerInterface(ActivityService.class, this);
		}
		return rc;
	}

	@Override
	protected boolean onLoad() {
		NativeKeypad.open(this);
		return super.onLoad();
	}

	@Override
	protected void onUnload() {
		NativeKeypad.close();
		SystemManager.unregisterInterface(ActivityService.class);
		SystemManager.unregisterInterface(InputManager.class);
		super.onUnload();
	}

	@Override
	public ConfigSubsystem getInterface(Class c) {
		if (c == ListenerRegistry.class || c == ActivityService.class) {
			return activityRegistry;
		}
		return (c.isInstance(this)) ? this : null;
	}

	// InputManager

	@Override
	public void addKeyListener(KeyListener listener, int type) {
		if (type > 0 && type < KEY_TYPES && listener != null) {
			synchronized (keyListeners[type]) {
				if (!keyListeners[type].contains(listener)) {
					keyListeners[type].addElement(listener);
				}
			}
		}
	}

	@Override
	public void removeKeyListener(KeyListener listener, int type) {
		if (type > 0 && type < KEY_TYPES) {
			keyListeners[type].removeElement(listener);
		}
	}

	@Override
	public void addListener(InputListener listener) {
		if (listener != null && !inputListeners.contains(listener)) {
			inputListeners.addElement(listener);
		}
	}

	@Override
	public void removeListener(InputListener listener) {
		inputListeners.removeElement(listener);
	}

	@Override
	public void sendKeyEvent(int type, int index, int action, int flags) {
		if (action == ACTION_PRESS) {
			onKey(type, index, true);
		} else if (action == ACTION_RELEASE) {
			onKey(type, index, false);
		}
	}

	@Override
	public void setLed(int type, int index, int mode, int color) {
		NativeKeypad.setLed(type, index, mode, color);
	}

	@Override
	public void setIndicator(int id, int index, int mode, int color) {
		NativeKeypad.setLed(id, index, mode, color);
	}

	@Override
	public void setLineMode(int type, int index, int state, int variant) {
		NativeKeypad.setLed(type, index, state, variant);
	}

	@Override
	public void setInputMode(int mode) {
		inputMode = mode;
	}

	public int getInputMode() {
		return inputMode;
	}

	@Override
	public int getLed(int type, int index) {
		return NativeKeypad.getLed(type, index);
	}

	// the keypad device

	/**
	 * A key of the keypad device went down or up. Activity listeners hear of every key;
	 * the listeners of the key's type get the key; a keypad key going down is also entered
	 * into the text input listeners (into an exclusive one alone when there is one).
	 */
	@Override
	public void onKey(int type, int index, boolean pressed) {
		if (type <= 0 || type >= KEY_TYPES) {
			return;
		}
		final ConfigSubsystem[] monitors = activityRegistry.getListeners(ActivityStateListener.class);
		for (int i = 0; i < monitors.length; i++) {
			((ActivityMonitor)monitors[i]).updateActivityTime(Integer.valueOf(type));
		}
		final KeyState state = pressed ? KeyState.PRESSED : KeyState.RELEASED;
		final Object[] listeners;
		synchronized (keyListeners[type]) {
			listeners = keyListeners[type].toArray();
		}
		for (int i = 0; i < listeners.length; i++) {
			((KeyListener)listeners[i]).onKey(type, index, state);
		}
		if (pressed && type == KEY_KEYPAD && InputManager.keypadMode(index) != null) {
			final char ch = InputManager.keypadMode(index).getChar();
			Object[] inputs = inputListeners.toArray();
			for (int i = inputs.length - 1; i >= 0; i--) {
				if (((InputListener)inputs[i]).isExclusive()) {
					// the exclusive listener (the last one added) takes the character alone
					inputs = new Object[] { inputs[i] };
					break;
				}
			}
			for (int i = 0; i < inputs.length; i++) {
				((InputListener)inputs[i]).inputChar(ch);
			}
		}
	}
}
