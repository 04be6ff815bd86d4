package cip.comp;

/**
 * The item a screen is opened from, which contains it.
 */
public interface ItemContainer {
}
