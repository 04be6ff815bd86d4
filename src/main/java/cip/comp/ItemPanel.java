package cip.comp;

import java.util.Hashtable;

/**
 * A panel of item images (the icons of a menu's entries and soft keys): each item, known by its
 * key, shows a value (an image or its pixels) and is active or not. A subclass sets the panel
 * up in {@link #onCreate()} and takes its items back in {@link #unbindAll()}.
 */
public abstract class ItemPanel {
    private final Hashtable values = new Hashtable();
    private final Hashtable active = new Hashtable();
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
}
