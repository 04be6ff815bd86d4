package elrovio.xml;

import java.util.Vector;

/**
 * A menu filled by the native framer parser: its items (label and response, with what each kind
 * of menu adds) at their indexes, and the menu type.
 */
public abstract class XmlMenuObject extends XmlDisplayObject {

    protected byte menuType;
    private final Vector menuItems = new Vector();

    XmlMenuObject(String title, String prompt, byte[] softKeyLabels, byte[] styleSheet) {
        super(title, prompt, softKeyLabels, styleSheet);
    }

    /**
     * Inserts the item at index, shifting later items up; index must lie between 0 and the
     * current count.
     */
    final void addMenuItem(NameValuePair item, int index) {
        menuItems.insertElementAt(item, index);
    }

    public final NameValuePair getMenuItem(int index) {
        return index >= 0 && index < menuItems.size() ? (NameValuePair) menuItems.elementAt(index) : null;
    }

    public final int getMenuItemCount() {
        return menuItems.size();
    }

    public final byte getMenuType() {
        return menuType;
    }
}
