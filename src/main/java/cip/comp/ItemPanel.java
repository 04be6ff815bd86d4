package cip.comp;

import java.util.Hashtable;

/**
 * A panel of item images (the icons of a menu's entries and soft keys): each item, known by its
 * key, shows a value (an image or its pixels) and is active or not. A subclass sets the panel
 * up in {@link #onCreate()} and takes its items back in {@link #unbindAll()}.
 */
public abstract class ItemPanel {
    /** The display's item slots (one display: every panel shows through the same slots). */
    private static final Hashtable values = new Hashtable();
    private static final Hashtable active = new Hashtable();
    private Object itemValue = null;

    /** Sets the panel up. */
    protected abstract void onCreate();

    /** Takes back the items the panel bound. */
    protected abstract void unbindAll();

    /** Shows the value for the item; the item becomes active. */
    protected void showItem(Object key, Object value) {
        if (value != null) {
            values.put(key, value);
        }
        active.put(key, Boolean.TRUE);
    }

    /** Makes the item active or not; its value is kept. */
    protected void setItemActive(Object key, boolean isActive) {
        active.put(key, isActive ? Boolean.TRUE : Boolean.FALSE);
    }

    /** The value the panel shows for its current item. */
    protected void setItemValue(Object value) {
        itemValue = value;
    }

    public Object getItemValue() {
        return itemValue;
    }

    /** The value shown for the item, or null. */
    public Object getValue(Object key) {
        return values.get(key);
    }

    public boolean isItemActive(Object key) {
        return Boolean.TRUE.equals(active.get(key));
    }

    /**
     * The value shown for the active item whose key has the number (a menu entry's icon, the
     * {@link app.UniqueKey#getValue()} of its key), or null.
     */
    public static Object getShownValue(int id) {
        for (java.util.Enumeration keys = values.keys(); keys.hasMoreElements();) {
            final Object key = keys.nextElement();
            if (key instanceof app.UniqueKey && ((app.UniqueKey) key).getValue() == id
                    && Boolean.TRUE.equals(active.get(key))) {
                return values.get(key);
            }
        }
        return null;
    }
}
