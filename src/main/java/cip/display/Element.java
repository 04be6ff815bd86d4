package cip.display;

/**
 * A drawn element of a screen item (a label, a text or an icon), laid out and drawn with the
 * item's other elements.
 */
public interface Element extends Part {
}
