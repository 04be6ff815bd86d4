package cip.display;

/**
 * A point on the screen, in pixels from the top left corner.
 */
public final class Point {
    public static final Point ORIGIN = new Point(0, 0);
    public static final Point ZERO = ORIGIN;
    public static final Point origin = ORIGIN;

    private int x;
    private int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point p) {
        this(p.x, p.y);
    }

    /** Moves the point to (x, y); for points a caller owns, not the shared constants. */
    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** A new point moved by (dx, dy). */
    public Point translate(int dx, int dy) {
        return new Point(x + dx, y + dy);
    }

    public Point add(Point p) {
        return new Point(x + p.x, y + p.y);
    }

    public boolean equals(Object o) {
        return (o instanceof Point) && ((Point) o).x == x && ((Point) o).y == y;
    }

    public int hashCode() {
        return x * 31 + y;
    }

    public String toString() {
        return "(" + x + "," + y + ")";
    }

    public void setX(int x) {
        setLocation(x, getY());
    }

    public void setY(int y) {
        setLocation(getX(), y);
    }

    /** Moves the point by dx along x. */
    public void translateX(int dx) {
        setLocation(getX() + dx, getY());
    }
}
