package cip.comp;

/**
 * An area of the screen that a component occupies.
 */
public interface Region {
    int getX();

    int getY();

    int getWidth();

    int getHeight();
}
