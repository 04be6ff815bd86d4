package cip.callui.line;

import cip.callagent.LineStatus;
import cip.comp.ComponentBase;
import cip.comp.ComponentHolder;
import cip.display.Point;
import cip.display.Rect;
import cip.display.Skin;
import cip.display.TextLabel;

/**
 * A line (directory number) of the phone on the overview: its label, and its number where that
 * differs, on the row of its line key, as the line's status holds them.
 */
final class LineLabelView extends ComponentBase
{
	private final LineStatus status;
	private TextLabel label = null;

	LineLabelView(LineStatus status)
	{
		super(null, "");
		this.status = status;
	}

	LineStatus getStatus()
	{
		return status;
	}

	/** The row of the line's key: the line instances (1-based) lead the button template. */
	@Override
	public int getLineIndex()
	{
		return status.getIndex() - 1;
	}

	@Override
	public String getDisplayNumber()
	{
		final String name = status.getLabel();
		final String number = status.getDescription();
		if (name.equals("") || name.equals(number))
		{
			return number;
		}
		return number.equals("") ? name : name + "  " + number;
	}

	@Override
	protected void createWidgets()
	{
		label = rowLabel(this, getCurrentHolder());
	}

	/** The label of a line's text on its row (the holder's place on the line window). */
	static TextLabel rowLabel(ComponentBase owner, ComponentHolder holder)
	{
		final Point at = ((Rect) holder.bounds).getTopLeft();
		final TextLabel label = new TextLabel(owner, holder.window, new Rect(at.getX() + Skin.lineBounds.getX(), at.getY(),
				Skin.lineBounds.getWidth(), Skin.lineBounds.getHeight()), "", 0, 2, Skin.lineColor, Skin.overviewFont);
		// drawn on the window's empty row (its own surface as the background left the text it
		// drew before under the new: bolder at each redraw)
		label.setBackground(0);
		return label;
	}

	@Override
	protected void refresh()
	{
		if (label != null)
		{
			label.setText(getDisplayText());
			label.redraw();
		}
	}

	@Override
	protected void onStop()
	{
		if (label != null)
		{
			label.setHidden(true);
			label.release();
			label = null;
		}
	}
}
