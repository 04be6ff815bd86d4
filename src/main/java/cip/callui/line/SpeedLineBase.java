package cip.callui.line;

import app.AppEvent;
import cip.comp.LineWidget;

/**
 * A speed-dial line of the overview: the speed dial's feature at a line index.
 */
public abstract class SpeedLineBase extends LineWidget
{
	private final int lineIndex;

	protected SpeedLineBase(AppEvent feature, int index)
	{
		super(feature, "");
		this.lineIndex = index;
	}

	@Override
	public int getLineIndex()
	{
		return lineIndex;
	}
}
