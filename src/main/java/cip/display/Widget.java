package cip.display;

/**
 * A piece of a screen item that is drawn in a window: placed, shown or hidden, updated and
 * disposed with the item.
 */
public interface Widget {
    void setVisible(boolean visible);

    void setBounds(Rect bounds);

    void update();

    void dispose();

    /** Draws in the window from now on. */
    void attachTo(RootWindow window);

    /** Moves the widget by the origin of its item. */
    void setOrigin(Point origin);
}
