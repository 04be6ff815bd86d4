package cip.callui.line;

/**
 * When a key was last pressed on the overview: a call losing the focus keeps its highlight for a
 * while after a key press.
 */
final class KeyInputTracker
{
	private static long lastInput = 0L;

	private KeyInputTracker()
	{
	}

	static synchronized void touch()
	{
		lastInput = System.currentTimeMillis();
	}

	static synchronized long getLastInputTime()
	{
		return lastInput;
	}
}
