package cip.display;

import cip.comp.Region;

/**
 * Right and bottom edges are inclusive: getRight is x + width - 1. A zero-width rect therefore has
 * right < left, and it contains no point.
 */
public class Rect implements Region {
    /**
     * The x position, in pixels, representing the left-most point of this rect.
     */
    private int x;

    /**
     * The y position, in pixels, representing the top point of this rect.
     */
    private int y;

    /**
     * The width of this rect, in pixels.
     */

    private int width;

    /**
     * The height of this rect, in pixels.
     */
    private int height;

    public Rect() {
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }

    /**
     * Constructor that copies values from a Rect
     * 
     * @param r
     *            Rect to copy values from.
     */
    public Rect(Rect r) {
        this.x = r.x;
        this.y = r.y;
        this.width = r.width;
        this.height = r.height;
    }

    /**
     * Constructor that copies values from a Rect and offsets with a point.
     * 
     * @param r
     *            Rect to copy values from.
     * @param offset
     *            Offset to ADD to the rectangle.
     */
    public Rect(Rect r, Point offset) {
        this.x = r.x + offset.getX();
        this.y = r.y + offset.getY();
        this.width = r.width;
        this.height = r.height;
    }

    /**
     * Constructor that creates a rect from a point (origin) and a size.
     * 
     * @param p
     *            Origin point of the new rect.
     * @param size
     *            Size of the new rect.
     */
    public Rect(Point p, Size size) {
        this.x = p.getX();
        this.y = p.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public Object clone() {

        return new Rect(this);
    }

    public int getX() {

        return this.x;
    }

    public int getY() {

        return this.y;
    }

    public int getWidth() {

        return this.width;
    }

    public int getHeight() {

        return this.height;
    }

    public int getLeft() {

        return x;
    }

    public int getTop() {

        return y;
    }

    /**
     * For example, x 10 and width 5 give a right edge of 14.
     */
    public int getRight() {

        return x + width - 1;
    }

    public int getBottom() {

        return y + height - 1;
    }

    public Point getTopLeft() {

        return new Point(x, y);
    }

    public Size getSize() {

        return new Size(width, height);
    }

    /** The top left corner. */
    public Point getLocation() {
        return getTopLeft();
    }

    /** Moves the bottom edge to just above row y, keeping the top: the height becomes y - getY(). */
    public void setBottom(int y) {
        setHeight(y - getY());
    }

    public Point getOrigin() {

        return new Point(this.x, this.y);
    }

    public Rect translateX(int dx) {
        this.x += dx;

        return this;
    }

    public Rect translateY(int dy) {
        this.y += dy;

        return this;
    }

    /**
     * Moves by the difference, so the result is the same as assigning x directly.
     */
    public Rect setX(int x_new) {

        return translateX(x_new - x);
    }

    public Rect setY(int y_new) {

        return translateY(y_new - this.y);
    }

    /**
     * A shrink larger than the width is clamped so the width stops at 0. For example, width 10
     * grown by -15 gives 0.
     */
    public Rect growWidth(int dwidth) {

        // prevent negative width dimensions
        if (-dwidth >= width) {
            dwidth = -this.width;
        }
        this.width += dwidth;

        return this;

    }

    public Rect growHeight(int dheight) {

        // prevent negative height dimensions
        if (-dheight >= height) {
            dheight = -this.height;
        }
        this.height += dheight;

        return this;

    }
    
    /**
     * Negative values are ignored and the old width is kept.
     */
    public void setWidth(int width_new){
        if (width_new >= 0)
        this.width = width_new;
    }
    
    public void setHeight(int height_new){
        if (height_new >= 0)
        this.height = height_new;
    }

    /**
     * A negative w or h leaves that dimension unchanged, while x and y are still applied.
     */
    public void setBounds(int x, int y, int w, int h) {
        this.setX(x);
        this.setY(y);
        this.setWidth(w);
        this.setHeight(h);
    }

    /**
     * subtracts 'by' from each side of the rect. Causes the rect to shrink in
     * size, from all four sides. The amount is limited so that width and
     * height do not become negative.
     */
    public void shrink(int by) {
        // The total reduction of 2*by is clamped by the width, then by the height, and the same
        // amount is taken from both. For example, a 10x4 rect with by 3 becomes 6x0, moved by 2.
        // With an odd clamp the halving truncates, so centering can be off by one.
        int dbyTwo = by * 2;

        // prevent negative width dimensions
        if (dbyTwo > this.width) {
            dbyTwo = this.width;
        }

        // prevent negative height dimensions
        if (dbyTwo > this.height) {
            dbyTwo = this.height;
        }
        this.width -= dbyTwo;
        this.height -= dbyTwo;

        // put the rect back center aligned with the original rect.
        this.x += dbyTwo / 2;
        this.y += dbyTwo / 2;
    }

    /**
     * Increases the size of the rect by 'by' units from all four sides.
     * 
     * @param by
     */
    public void expand(int by) {
        // Nothing is clamped here, so a negative by can drive width and height below zero.
        this.width += (by * 2);
        this.height += (by * 2);
        // put the rect back center aligned with the original rect.
        this.x -= by;
        this.y -= by;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so a subclass instance never equals a Rect.
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        return (((Rect) o).x == this.x && ((Rect) o).y == this.y
                && ((Rect) o).width == this.width && ((Rect) o).height == height);
    }

    @Override
    public int hashCode() {
        int h = x;
        h = 31 * h + y;
        h = 31 * h + width;
        h = 31 * h + height;
        return h;
    }



    /**
     * 
     * @param pt
     *            Point to test for inclusion in this Rect.
     * @return True if pt is somewhere within the bounds of this Rect.
     */
    public boolean contains(Point pt) {
        // All four edges are inclusive.
        if (pt.getX() >= this.x && pt.getX() <= this.getRight() && pt.getY() >= this.y
                && pt.getY() <= this.getBottom()) {
            return true;
        }
        return false;
    }

    /**
     * The point must lie within this rect's vertical span and strictly past the right edge.
     */
    public boolean isRightOf(Point pt) {
        if (pt.getY() >= this.y && pt.getY() <= this.getBottom()
                && pt.getX() > this.getRight()) {
            return true;
        }
        return false;
    }

    public boolean isLeftOf(Point pt) {
        if (pt.getY() >= this.y && pt.getY() <= this.getBottom()
                && pt.getX() < this.x) {
            return true;
        }
        return false;
    }

    public boolean isBelow(Point pt) {
        if (pt.getX() >= this.x && pt.getX() <= this.getRight()
                && pt.getY() > this.getBottom()) {
            return true;
        }
        return false;
    }

    public boolean isAbove(Point pt) {
        if (pt.getX() >= this.x && pt.getX() <= this.getRight()
                && pt.getY() < this.y) {
            return true;
        }
        return false;
    }

    /**
     * Sets the bounds of this Rect to match the region of overlap between it
     * and 'other_rect'. If there is no overlap, all sizes of the rect are zero
     * after this function.
     * 
     * @param other_rect
     *            Rect to intersect with.
     */
    public void intersectWith(Rect other_rect) {
        // Takes the larger left and top and the smaller right and bottom, using inclusive edges.
        int newleft = getLeft() < other_rect.getLeft() ? other_rect
                .getLeft() : getLeft();
        int newright = getRight() < other_rect.getRight() ? getRight()
                : other_rect.getRight();
        int newtop = getTop() < other_rect.getTop() ? other_rect.getTop()
                : getTop();
        int newbottom = getBottom() < other_rect.getBottom() ? getBottom()
                : other_rect.getBottom();

        // no overlap if one of these is true
        if (newleft > newright || newtop > newbottom) {
            // With no overlap the origin is also reset to 0,0, not only the size.
            this.setBounds(0, 0, 0, 0);
        } else {
            // right and bottom are inclusive, hence the + 1
            this.setBounds(newleft, newtop, newright - newleft + 1,
                    newbottom - newtop + 1);
        }
    }

    /**
     * Gets a new rect that defines the intersection of rect1 and rect2. If
     * there is no intersection, a rect with all coordinates and sizes zero
     * is returned.
     * 
     * @return Rect that defines the bounds of the intersection.
     */
    public static Rect intersect(Rect rect1, Rect rect2) {
        // Neither argument is modified; a new Rect is always returned.
        int newleft = rect1.getLeft() < rect2.getLeft() ? rect2.getLeft()
                : rect1.getLeft();
        int newright = rect1.getRight() < rect2.getRight() ? rect1
                .getRight() : rect2.getRight();
        int newtop = rect1.getTop() < rect2.getTop() ? rect2.getTop()
                : rect1.getTop();
        int newbottom = rect1.getBottom() < rect2.getBottom() ? rect1
                .getBottom() : rect2.getBottom();

        // no overlap if one of these is true
        if (newleft > newright || newtop > newbottom) {
            return new Rect(0, 0, 0, 0);
        }

        return new Rect(newleft, newtop, newright - newleft + 1, newbottom
                - newtop + 1);
    }

    /**
     * Sets the bounds of result_out to match the region of overlap between
     * rect1 and rect2. If there is no overlap, all sizes of result_out are zero
     * after this function.
     * 
     * @param rect1
     *            Rect to intersect with rect 2. Position does not change.
     * @param rect2
     *            Rect to intersect with rect 1. Position does not change.
     * @param result_out
     *            Rect to store the result. If there is overlap,
     *            then this rect contains the overlap region after the call.
     *            Otherwise all coordinates and sizes are 0.
     */
    public static void intersectInto(Rect rect1, Rect rect2, Rect result_out) {

        // A null result_out changes nothing. It is logged only when INFO is loggable.
        if (result_out == null) {
            if (GraphicsLog.isLoggable(cip.logger.LogLevel.INFO)) {
                GraphicsLog.debugLog.log("Rect", "?",
                        "Rect.intersectRects() : result_out should not be null");
            }
            return;
        }
        int newleft = rect1.getLeft() < rect2.getLeft() ? rect2.getLeft()
                : rect1.getLeft();
        int newright = rect1.getRight() < rect2.getRight() ? rect1
                .getRight() : rect2.getRight();
        int newtop = rect1.getTop() < rect2.getTop() ? rect2.getTop()
                : rect1.getTop();
        int newbottom = rect1.getBottom() < rect2.getBottom() ? rect1
                .getBottom() : rect2.getBottom();

        // no overlap if one of these is true
        if (newleft > newright || newtop > newbottom) {
            result_out.setBounds(0, 0, 0, 0);
        } else {
            // All four edges are computed before this write, so result_out may be rect1 or rect2
            // itself.
            result_out.setBounds(newleft, newtop, newright - newleft + 1,
                    newbottom - newtop + 1);
        }
    }

    /**
     * Adjusts the origin and size of this rect so that the
     * bounds of other_rect are completely inside of this rect.
     * 
     * @param other_rect
     *            Rect to merge with this rect.
     */
    public void unionWith(Rect other_rect) {

        // other rect is empty, do nothing to me.
        if (other_rect.getWidth() < 1 || other_rect.getHeight() < 1) {
            // An empty rect never extends the union, even if its origin lies outside this rect.
            return;
        }

        // I am empty, set my size to the other rect.
        if (getWidth() < 1 || getHeight() < 1) {
            this.setBounds(other_rect.x, other_rect.y, other_rect.width,
                    other_rect.height);
            return;
        }

        // For example, (0,0,10,10) united with (5,5,10,10) gives right 14, so the result is
        // (0,0,15,15).
        int newleft = getLeft() > other_rect.getLeft() ? other_rect
                .getLeft() : getLeft();
        int newright = getRight() > other_rect.getRight() ? getRight()
                : other_rect.getRight();
        int newtop = getTop() > other_rect.getTop() ? other_rect.getTop()
                : getTop();
        int newbottom = getBottom() > other_rect.getBottom() ? getBottom()
                : other_rect.getBottom();

        // right and bottom are inclusive, hence the + 1
        this.setBounds(newleft, newtop, newright - newleft + 1, newbottom
                - newtop + 1);
    }


    @Override
    public String toString() {
        return "Rect( x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                + ")";
    }

    /** The rectangle's top left corner. */
    public Point getPosition() {
        return getTopLeft();
    }
}
