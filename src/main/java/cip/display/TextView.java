package cip.display;

/**
 * The visible text of a display item.
 */
public interface TextView {
    /** The text shown. */
    String getText();
}
