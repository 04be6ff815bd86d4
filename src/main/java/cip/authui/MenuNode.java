package cip.authui;

import cip.core.ArrayItemList;
import cip.core.Enumerator;

/**
 * A node of a menu tree: its tag (the page it stands for, such as "UserPrefs" or "Network"),
 * its title and its entries ({@link MenuItem}s, whose data may lead to another node).
 */
public class MenuNode {
    public final String tag;
    public final String title;
    public final Children children = new Children();

    public MenuNode(String tag, String title) {
        this.tag = tag;
        this.title = title;
    }

    /** Adds an entry at the end of the node. */
    public MenuItem add(MenuItem item) {
        children.add(item);
        return item;
    }

    /** The entries of a node. */
    public static final class Children extends ArrayItemList {
        /** The entries, in their order. */
        public Enumerator elements() {
            final Object[] items = new Object[size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = get(i);
            }
            return new Enumerator() {
                private int next = 0;

                public boolean hasMoreElements() {
                    return next < items.length;
                }

                public Object nextElement() {
                    if (next >= items.length) {
                        throw new java.util.NoSuchElementException();
                    }
                    return items[next++];
                }
            };
        }
    }
}
