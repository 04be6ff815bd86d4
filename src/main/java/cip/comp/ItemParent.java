package cip.comp;

/**
 * The parent a component belongs to: the model it shows.
 */
public interface ItemParent {
    String getName();
}
