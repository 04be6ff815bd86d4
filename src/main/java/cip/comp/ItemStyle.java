package cip.comp;

/**
 * The controller that steers the item views of a list screen (their keys and commands); the
 * views are made and hit-tested for it.
 */
public interface ItemStyle {
}
