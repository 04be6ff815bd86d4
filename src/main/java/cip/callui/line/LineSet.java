package cip.callui.line;

import java.util.Vector;

import app.AppEvent;
import cip.comp.ComponentBase;
import cip.comp.ComponentHolder;
import cip.comp.LineWidget;
import cip.display.Color;
import cip.display.Point;
import cip.display.R2d;
import cip.display.Rect;
import cip.display.RenderCanvas;
import cip.display.RootWindow;
import cip.display.Skin;

/**
 * The lines the overview shows, one row each on the line window by the line's index: the calls'
 * lines, the speed dials, the feature keys and the phone's lines. A line added is started in its row (drawn); one
 * removed is stopped.
 */
public class LineSet
{
	private final Vector callLines = new Vector();
	private final Vector speedLines = new Vector();
	private final Vector dynamicLines = new Vector();
	private final Vector lines = new Vector();
	private final RootWindow window;

	/** The lines drawn on the window (the skin's line window when null). */
	public LineSet(RootWindow window)
	{
		this.window = window;
	}

	private RootWindow getWindow()
	{
		final RootWindow w = (window != null) ? window : Skin.lineWindow;
		// the lines are drawn on the window's content canvas, made with the window
		if (w != null && w.getCanvas() == null)
		{
			w.setCanvas(new RenderCanvas(w.getBounds().getWidth(), w.getBounds().getHeight(), 0));
		}
		return w;
	}

	/** The height of a row. */
	static int rowHeight()
	{
		return Math.max(21, Skin.lineBounds.getHeight());
	}

	/** The row of the line of the index on the window. */
	ComponentHolder rowFor(int index)
	{
		final RootWindow w = getWindow();
		final int width = (w == null) ? 320 : w.getBounds().getWidth();
		return new ComponentHolder(new Rect(0, Math.max(0, index) * rowHeight(), width, rowHeight()), w);
	}

	/** Whether the line shows the feature (as its feature, its line model or its controller). */
	static boolean shows(Object line, AppEvent feature)
	{
		if (line instanceof LineWidget && ((LineWidget) line).getFeature() == feature)
		{
			return true;
		}
		return (line instanceof ComponentBase)
				&& (((ComponentBase) line).getEvent() == feature || ((ComponentBase) line).getLineModel() == feature);
	}

	public void clear()
	{
		stopAll(callLines);
		stopAll(speedLines);
		stopAll(dynamicLines);
		stopAll(lines);
	}

	private static void stopAll(Vector lines)
	{
		for (int i = 0; i < lines.size(); i++)
		{
			((ComponentBase) lines.elementAt(i)).stop();
		}
		lines.removeAllElements();
	}

	public void addCallLine(CallLineView line)
	{
		callLines.addElement(line);
		line.start(rowFor(line.getCallLineIndex()));
	}

	public void addSpeedLine(SpeedLineBase line)
	{
		speedLines.addElement(line);
		line.start(rowFor(line.getLineIndex()));
	}

	public void addDynamicLine(DialFeatureLine line)
	{
		dynamicLines.addElement(line);
		line.start(rowFor(line.getLineIndex()));
	}

	/** A line of the phone (its status): shown on its row, in place of the one shown there before. */
	void addLine(LineLabelView line)
	{
		for (int i = lines.size() - 1; i >= 0; i--)
		{
			final LineLabelView shown = (LineLabelView) lines.elementAt(i);
			if (shown.getLineIndex() == line.getLineIndex())
			{
				shown.stop();
				lines.removeElementAt(i);
			}
		}
		lines.addElement(line);
		line.start(rowFor(line.getLineIndex()));
	}

	private void remove(Vector lines, AppEvent feature)
	{
		for (int i = lines.size() - 1; i >= 0; i--)
		{
			if (shows(lines.elementAt(i), feature))
			{
				final ComponentBase line = (ComponentBase) lines.elementAt(i);
				line.stop();
				lines.removeElementAt(i);
				clearRow(line.getCallLineIndex());
			}
		}
	}

	/**
	 * The row of the index is left empty (a line stopped leaves what it drew there), and the row's
	 * place on the screen, where its icon stands at its right (on the screen's line canvas).
	 */
	private void clearRow(int index)
	{
		final RootWindow w = getWindow();
		if (w != null && w.getSurface() != null)
		{
			final Rect row = (Rect) rowFor(index).bounds;
			w.getCanvas().fillRect(row, Point.ORIGIN, Color.CLEAR, 0, 0);
			w.getSurface().fillRect(row, Point.ORIGIN, Color.CLEAR, 0, 0);
			final Rect onScreen = new Rect(0, row.getY() + w.getBounds().getY(), 320, row.getHeight());
			Skin.lineCanvas.fillRect(onScreen, Point.ORIGIN, Color.CLEAR, 0, 0);
			R2d.getRootWindow().getSurface().fillRect(besideBackground(onScreen), Point.ORIGIN, Color.CLEAR, 0, 0);
			w.refresh();
		}
	}

	/**
	 * The part of the area right of the applications' area, where the icons stand on the root
	 * window: left of it the root window has the background (Settings.drawDesktop), kept.
	 */
	private static Rect besideBackground(Rect area)
	{
		final int x = Math.max(area.getX(), Skin.modeBodyBounds.getRight() + 1);
		return new Rect(x, area.getY(), area.getX() + area.getWidth() - x, area.getHeight());
	}

	/** Whether the rows' icons are drawn: only while the overview has the focus. */
	static boolean iconsShown = true;

	/**
	 * The overview gets (true) or loses the focus: the rows' icons, which stand on the screen's
	 * line canvas right of the line window (not hidden with it), are drawn again or taken away.
	 */
	public void showIcons(boolean shown)
	{
		iconsShown = shown;
		final RootWindow w = getWindow();
		if (w != null && Skin.lineCanvas != null)
		{
			final Rect b = w.getBounds();
			final int screen = R2d.getRootWindow().getBounds().getWidth();
			final Rect column = new Rect(b.getX() + b.getWidth(), b.getY(), screen - b.getX() - b.getWidth(), b.getHeight());
			Skin.lineCanvas.fillRect(column, Point.ORIGIN, Color.CLEAR, 0, 0);
			R2d.getRootWindow().getSurface().fillRect(besideBackground(column), Point.ORIGIN, Color.CLEAR, 0, 0);
			for (int i = 0; shown && i < callLines.size(); i++)
			{
				((ComponentBase) callLines.elementAt(i)).update();
			}
			for (int i = 0; shown && i < speedLines.size(); i++)
			{
				((ComponentBase) speedLines.elementAt(i)).update();
			}
			R2d.getRootWindow().refresh();
		}
	}

	public void removeCallLine(AppEvent feature)
	{
		remove(callLines, feature);
	}

	public void removeSpeedLine(AppEvent feature)
	{
		remove(speedLines, feature);
	}

	public void removeDynamicLine(AppEvent feature)
	{
		remove(dynamicLines, feature);
	}

	private void each(AppEvent feature, boolean all)
	{
		final Vector[] sets = { callLines, speedLines, dynamicLines, lines };
		for (int s = 0; s < sets.length; s++)
		{
			for (int i = 0; i < sets[s].size(); i++)
			{
				final ComponentBase line = (ComponentBase) sets[s].elementAt(i);
				if (all || shows(line, feature))
				{
					line.update();
				}
			}
		}
	}

	/** The label of the line showing the feature changed. */
	public void updateLineLabel(AppEvent feature)
	{
		each(feature, false);
	}

	/** The state of the line showing the feature changed. */
	public void updateLineState(AppEvent feature)
	{
		each(feature, false);
	}

	/** The line showing the feature changed. */
	public void updateLine(AppEvent feature)
	{
		each(feature, feature == null);
	}

	/** The bottom of the lowest row a line is shown on (0 while none is). */
	int getBottom()
	{
		int rows = 0;
		final Vector[] sets = { callLines, speedLines, dynamicLines, lines };
		for (int s = 0; s < sets.length; s++)
		{
			for (int i = 0; i < sets[s].size(); i++)
			{
				rows = Math.max(rows, ((ComponentBase) sets[s].elementAt(i)).getCallLineIndex() + 1);
			}
		}
		return rows * rowHeight();
	}

	/** The call lines shown. */
	public int getCallLineCount()
	{
		return callLines.size();
	}

	public CallLineView getCallLine(int i)
	{
		return (CallLineView) callLines.elementAt(i);
	}
}
