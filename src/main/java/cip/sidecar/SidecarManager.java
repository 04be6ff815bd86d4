/*
 * Records, per key number, what the expansion module keys show, fed through the display interfaces
 * it registers under, and gives that state back to package code through getLabel and isRunning.
 * Every setter goes through key(), which creates a Key with its defaults the first time a number
 * is used, so keys holds only numbers that something was set on. stop() and reset() both empty the
 * table, and stop() also clears running. Every access to the table happens under the manager's
 * lock.
 */
package cip.sidecar;

import cip.callagent.CallState;
import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

import java.util.Hashtable;

/**
 * The expansion module service. It keeps what each key of the attached modules shows (label,
 * icon, line mode, call state) while the phone is in service; the modules draw from it.
 */
public final class SidecarManager extends SystemModule implements ISidecar, SidecarControl, SidecarService, SidecarInterface
{
	/** What one key shows. */
	static final class Key
	{
		String text = "";
		boolean highlighted;
		boolean flashing;
		boolean selected;
		int icon;
		int mode;
		CallState state = CallState.inactive;
	}

	/**
	 * Integer key number to Key. Numbers are not range-checked, so any int gets its own entry.
	 */
	private final Hashtable keys = new Hashtable();
	private boolean running;

	@Override
	protected boolean onPreload()
	{
		if (!super.onPreload())
			return false;
		// The same instance is registered under four interface classes, and onUnload removes the
		// same four.
		SystemManager.registerInterface(ISidecar.class, this);
		SystemManager.registerInterface(SidecarInterface.class, this);
		SystemManager.registerInterface(SidecarService.class, this);
		SystemManager.registerInterface(SidecarControl.class, this);
		return true;
	}

	@Override
	protected void onUnload()
	{
		SystemManager.unregisterInterface(ISidecar.class);
		SystemManager.unregisterInterface(SidecarInterface.class);
		SystemManager.unregisterInterface(SidecarService.class);
		SystemManager.unregisterInterface(SidecarControl.class);
		super.onUnload();
	}

	@Override
	public ConfigSubsystem getInterface(Class type)
	{
		if (type.equals(ISidecar.class) || type.equals(SidecarInterface.class) || type.equals(SidecarService.class))
			return this;
		return super.getInterface(type);
	}

	public synchronized void start()
	{
		running = true;
	}

	public synchronized void stop()
	{
		running = false;
		keys.clear();
	}

	public synchronized void reset()
	{
		keys.clear();
	}

	public synchronized void showLabel(int key, String text, boolean highlighted, boolean flashing, boolean selected)
	{
		Key k = key(key);
		k.text = text;
		k.highlighted = highlighted;
		k.flashing = flashing;
		k.selected = selected;
	}

	public synchronized void setIcon(int key, int icon)
	{
		key(key).icon = icon;
	}

	public synchronized void showCallState(int key, CallState state, int line, int deviceLine)
	{
		key(key).state = state;
	}

	/**
	 * Not synchronized itself: the lock is taken in showLabel, so both line-state paths update a
	 * key the same way.
	 */
	public void setLineState(int key, String text, boolean highlighted, boolean flashing, boolean selected)
	{
		showLabel(key, text, highlighted, flashing, selected);
	}

	public synchronized void setLineMode(int key, int mode)
	{
		key(key).mode = mode;
	}

	/** The label key n shows, "" for a key nothing was shown on. */
	synchronized String getLabel(int key)
	{
		// Reads without key(), so asking about an unused number adds no entry.
		Key k = (Key) keys.get(new Integer(key));
		return k == null ? "" : k.text;
	}

	synchronized boolean isRunning()
	{
		return running;
	}

	private Key key(int key)
	{
		Integer id = new Integer(key);
		Key k = (Key) keys.get(id);
		if (k == null)
		{
			k = new Key();
			keys.put(id, k);
		}
		return k;
	}
}
