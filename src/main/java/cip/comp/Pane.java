package cip.comp;

import cip.display.Point;
import cip.display.Rect;

/**
 * The scrolled content of a window: a number of rows of which a run is visible. Drawing
 * hands the visible area to the window ({@link BaseWindow#drawScrollArea(ComponentHolder)}).
 */
public class Pane {
    private final BaseWindow window;
    private int count = 0;
    private int firstVisible = 0;
    private int visibleRows = 1;
    private boolean more = false;
    private ComponentHolder lastArea = null;

    public Pane(BaseWindow window) {
        this.window = window;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        firstVisible = Math.min(firstVisible, Math.max(0, this.count - 1));
    }

    /** Whether rows beyond the count are still to come. */
    public boolean hasMore() {
        return more;
    }

    public void setHasMore(boolean more) {
        this.more = more;
    }

    public int getFirstVisible() {
        return firstVisible;
    }

    public int getLastVisible() {
        return Math.min(count, firstVisible + visibleRows) - 1;
    }

    public void setVisibleRows(int rows) {
        visibleRows = Math.max(1, rows);
    }

    /** Scrolls so that the row is visible. */
    public void scrollTo(int row) {
        if (row < firstVisible) {
            firstVisible = Math.max(0, row);
        } else if (row > getLastVisible()) {
            firstVisible = Math.max(0, row - visibleRows + 1);
        }
    }

    public void draw(ComponentHolder area) {
        lastArea = area;
        window.drawScrollArea(area);
    }

    public void drawColumns(ComponentHolder[] columns) {
        for (int i = 0; i < columns.length; i++) {
            draw(columns[i]);
        }
    }

    public void repaint() {
        if (lastArea != null) {
            draw(new ComponentHolder(new Rect(lastArea.getRect()), lastArea.window, lastArea.depth));
        }
    }

    public void pointerDown(Point p) {
    }

    public void pointerUp(Point p) {
    }

    public void pointerDrag(Point p) {
    }

    public void pointerCancel() {
    }
}
