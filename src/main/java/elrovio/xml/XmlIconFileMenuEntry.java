package elrovio.xml;

/**
 * An icon of an icon file menu: the menu item it belongs to and the response attribute naming
 * its image file.
 */
public final class XmlIconFileMenuEntry {

    final XmlIconFileMenuObject owner;
    public final int menuId;
    public final String responseAttribute;

    XmlIconFileMenuEntry(XmlIconFileMenuObject owner, int menuId, String responseAttribute) {
        this.owner = owner;
        this.menuId = menuId;
        this.responseAttribute = responseAttribute;
    }
}
