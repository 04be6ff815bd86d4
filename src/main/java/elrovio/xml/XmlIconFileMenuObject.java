/*
 * An icon menu that keeps icon entries in its own vector, apart from the inherited menu items, and
 * stores the menu id it is given as menuType.
 */
package elrovio.xml;

import java.util.Vector;

public final class XmlIconFileMenuObject
        extends XmlMenuObject {
    private final Vector iconItems = new Vector();

    XmlIconFileMenuObject(String title, String prompt,
                          byte[] softKeyLabels, byte[] styleSheet,
                          byte menuId) {
        super(title, prompt, softKeyLabels, styleSheet);
        menuType = menuId;
    }

    void initIconItem(int iconIndex, int menuId, String responseAttribute) {
        // insertElementAt shifts later icons up and throws ArrayIndexOutOfBoundsException if
        // iconIndex exceeds the current count, so each index must be at most that count.
        iconItems.insertElementAt(new XmlIconFileMenuEntry(
                this, menuId, responseAttribute), iconIndex);
    }

    void initMenuItem(int index, byte[] glyph, String responseValue,
                      int selectionFlag) {
        addMenuItem(new XmlPairEntry(convert(glyph), responseValue,
                selectionFlag), index);
    }

    public XmlIconFileMenuEntry getIconItem(int index) {
        // Any index outside 0 to size-1 returns null instead of throwing.
        return (index >= 0 && index <= iconItems.size() - 1 ?
                (XmlIconFileMenuEntry) iconItems.elementAt(index) : null);
    }

    public int getIconItemCount() {
        return iconItems.size();
    }
}
