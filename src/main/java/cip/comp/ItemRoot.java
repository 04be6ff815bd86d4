package cip.comp;

/**
 * The root a list view hangs from: the node model it belongs to.
 */
public interface ItemRoot {
}
