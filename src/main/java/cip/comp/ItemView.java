package cip.comp;

/**
 * The view of the items of a list.
 */
public interface ItemView {
}
