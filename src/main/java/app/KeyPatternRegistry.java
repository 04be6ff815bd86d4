package app;

import cip.g3.userio.InputManager;
import cip.g3.userio.KeyListener;
import cip.g3.userio.KeyListenerProxy;
import cip.g3.userio.KeyState;
import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The registry of key patterns ({@link PromptCallback}): a client registers the string of keypad
 * keys it answers (for example "**#**"); while the registry is enabled, typing that string on the
 * keypad hands it to the client ({@link PromptClient#handleString(String)}). A running MIDlet
 * disables the registry so that its keys reach only the MIDlet.
 */
public final class KeyPatternRegistry extends cip.sys.SystemModule implements PromptCallback, KeyListener, ComponentHandle {

	/** The clients by their pattern. */
	private final Hashtable entries = new Hashtable();
	/** The keys typed last, as long as the longest pattern. */
	private final StringBuffer typed = new StringBuffer();
	private boolean enabled = true;
	private InputManager inputManager = null;
	private KeyListener keyListener = null;

	@Override
	protected boolean onPreload() {
		final boolean rc = super.onPreload();
		if (rc) {
			SystemManager.registerInterface(PromptCallback.class, this);
		}
		return rc;
	}

	@Override
	protected boolean onLoad() {
		final boolean rc = super.onLoad();
		final ComponentHandle handle = SystemManager.getRegisteredInterface(InputManager.class);
		if (rc && handle != null) {
			inputManager = (InputManager) handle.getInterface(InputManager.class);
			keyListener = (KeyListener) getQueueManager().createMessageQueue(new KeyListenerProxy(this), KeyListener.INTERFACE_ID);
			inputManager.addKeyListener(keyListener, InputManager.KEY_KEYPAD);
		}
		return rc;
	}

	@Override
	protected void onUnload() {
		if (inputManager != null) {
			inputManager.removeKeyListener(keyListener, InputManager.KEY_KEYPAD);
			getQueueManager().destroyQueue((cip.sys.MessageSource) keyListener);
			inputManager = null;
		}
		SystemManager.unregisterInterface(PromptCallback.class);
		super.onUnload();
	}

	public ConfigSubsystem getInterface(Class c) {
		return (c == PromptCallback.class || c.isInstance(this)) ? this : null;
	}

	// PromptCallback

	public synchronized void addEntry(String text, PromptClient app) {
		if (text != null && text.length() > 0 && app != null) {
			entries.put(text, app);
		}
	}

	public synchronized void removeEntry(String text, PromptClient app) {
		if (text != null && entries.get(text) == app) {
			entries.remove(text);
		}
	}

	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
		typed.setLength(0);
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}

	// KeyListener

	/** A keypad key pressed while enabled is typed; a typed pattern goes to its client. */
	public void onKey(int type, int index, KeyState state) {
		if (type != InputManager.KEY_KEYPAD || state != KeyState.PRESSED) {
			return;
		}
		final InputMode mode = InputManager.keypadMode(index);
		if (mode == null || mode.getChar() == 0) {
			return;
		}
		PromptClient client = null;
		String pattern = null;
		synchronized (this) {
			if (!enabled) {
				return;
			}
			typed.append(mode.getChar());
			int longest = 0;
			for (Enumeration e = entries.keys(); e.hasMoreElements();) {
				final String p = (String) e.nextElement();
				longest = Math.max(longest, p.length());
				if (client == null && typed.toString().endsWith(p)) {
					pattern = p;
					client = (PromptClient) entries.get(p);
				}
			}
			if (client != null) {
				typed.setLength(0);
			} else if (typed.length() > longest) {
				typed.delete(0, typed.length() - longest);
			}
		}
		if (client != null) {
			client.handleString(pattern);
		}
	}
}
