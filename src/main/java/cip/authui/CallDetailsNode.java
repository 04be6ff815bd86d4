package cip.authui;

import app.AppEvent;
import cip.comp.CallItem;
import cip.display.Color;
import cip.display.FullDisplayWindow;
import cip.display.Point;
import cip.display.Rect;
import cip.display.RenderCanvas;
import cip.display.Skin;

/**
 * A full display window showing details (of a call, of statistics) as lines of text. The
 * content set on it goes to {@link #updateDetails(Object)}; its text is drawn line by line.
 */
public class CallDetailsNode extends FullDisplayWindow {
    private Object details = null;
    private String[] lines = null;

    public CallDetailsNode(CallItem item, AppEvent feature) {
        super(item, feature);
    }

    @Override
    public void setContent(Object data) {
        details = data;
        updateDetails(data);
        if (isInitialized()) {
            draw();
        }
    }

    public Object getDetails() {
        return details;
    }

    /** The details changed. Nothing by default. */
    protected void updateDetails(Object data) {
    }

    /** The lines shown: those set, else the details' text (a holder's title), a line each. */
    protected String[] getLines() {
        if (lines != null) {
            return lines;
        }
        final Object text = (details instanceof TitleHolder) ? ((TitleHolder) details).getTitle() : details;
        return (text == null) ? new String[0] : String.valueOf(text).split("\n");
    }

    /** Sets the lines shown and draws them. */
    protected void setLines(String[] lines) {
        this.lines = lines;
        if (isInitialized()) {
            draw();
        }
    }

    @Override
    protected void drawContents() {
        final RenderCanvas canvas = (rootWindow == null) ? null : rootWindow.getSurface();
        if (canvas == null || Skin.textFont == null) {
            return;
        }
        final Rect area = getContentRect();
        final int rowHeight = Skin.row1Bounds.getHeight();
        final String[] lines = getLines();
        for (int i = 0; i < lines.length && (i + 1) * rowHeight <= area.getHeight(); i++) {
            final Rect row = new Rect(area.getX(), area.getY() + i * rowHeight, area.getWidth(), rowHeight);
            canvas.drawText(lines[i], Skin.textFont, Color.TEXT, new Point(row.getX() + 2, row.getY() + 2), row);
        }
        rootWindow.push(area);
    }
}
