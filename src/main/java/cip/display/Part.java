package cip.display;

/**
 * A part of a screen item (its label, value, icon).
 */
public interface Part extends Widget {
}
