package cip.comp;

/**
 * Something that hosts a view on the screen (a text field, a scrolled list) and is told
 * when the view must be drawn again.
 */
public interface ViewHost {
}
