package cip.display;

/**
 * A part of a screen item that is laid out with the item's other parts.
 */
public interface LayoutPart extends Part {
}
