package elrovio.xml;

/**
 * An immutable menu item.
 */
public final class MenuItemInfo {
    public final String
        name,
        url,
        title,
        hint,
        label,
        action;
    public final int 
        timeout;

    public MenuItemInfo
            (String name,
             String url,
             String title,
             String hint,
             int timeout,
             String label,
             String action) {

        this.name = name;
        this.url = url;
        this.timeout = timeout;
        this.title = title;
        this.hint = hint;
        this.label = label;
        this.action = action;
    }
}
