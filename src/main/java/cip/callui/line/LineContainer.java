package cip.callui.line;

import java.util.Enumeration;
import java.util.Hashtable;

import app.AppEvent;

/**
 * The lines of the overview by their index: call lines, speed dials and feature keys.
 */
final class LineContainer
{
	private final Hashtable lines = new Hashtable();

	void put(int index, Object line)
	{
		lines.put(Integer.valueOf(index), line);
	}

	Object get(int index)
	{
		return lines.get(Integer.valueOf(index));
	}

	/** The line of the line key ({@link OverViewModel#toLineKey}), or null. */
	Object getLine(String lineKey)
	{
		for (Enumeration e = lines.keys(); e.hasMoreElements();)
		{
			final Integer index = (Integer) e.nextElement();
			if (OverViewModel.toLineKey(index.intValue()).equals(lineKey))
			{
				return lines.get(index);
			}
		}
		return null;
	}

	/** Takes out the line showing the feature. */
	void remove(AppEvent feature)
	{
		for (Enumeration e = lines.keys(); e.hasMoreElements();)
		{
			final Object index = e.nextElement();
			if (LineSet.shows(lines.get(index), feature))
			{
				lines.remove(index);
			}
		}
	}

	int size()
	{
		return lines.size();
	}
}
