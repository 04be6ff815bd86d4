package cip.display;

/**
 * A window that takes the pointer (touch).
 */
public interface PointerTarget {
    void pointerDown(Point point);

    void pointerUp(Point point);

    void pointerDrag(Point point);

    void pointerCancel();

    boolean isTouchEnabled();
}
