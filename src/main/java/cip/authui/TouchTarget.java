package cip.authui;

import cip.display.Rect;

/**
 * The target of an entry of a graphic menu: the URL it opens and the area of the image that
 * chooses it. As text it is its URL (the entry's URI).
 */
public final class TouchTarget {
    private final String url;
    private final Rect area;

    public TouchTarget(String url, Rect area) {
        this.url = (url == null) ? "" : url;
        this.area = area;
    }

    public String getUrl() {
        return url;
    }

    public Rect getArea() {
        return area;
    }

    /** Whether the point lies in the entry's area. */
    public boolean contains(int x, int y) {
        return area != null && x >= area.getX() && y >= area.getY() && x < area.getX() + area.getWidth()
                && y < area.getY() + area.getHeight();
    }

    public String toString() {
        return url;
    }
}
