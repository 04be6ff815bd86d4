package cip.comp;

/**
 * The context a list item or view controller is created in (the skin context of its
 * application).
 */
public interface ListItemState {
}
