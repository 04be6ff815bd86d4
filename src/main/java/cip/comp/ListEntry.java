package cip.comp;

import app.AppEvent;

/**
 * An entry of a list component: the view of one item, read through its content (the feature
 * whose data is the item), entered and left as the list scrolls, focused with the selection.
 */
public interface ListEntry {
    AppEvent getContent();

    String getName();

    void onEnter();

    void onExit();

    void focus();

    void unfocus();

    void show();

    boolean contains(Object point);
}
