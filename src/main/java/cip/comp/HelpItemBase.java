package cip.comp;

/**
 * The entry a feature offers in help and menus: it opens the view its factory (a ViewProvider)
 * makes for the feature, under the title.
 */
public class HelpItemBase extends cip.authui.MenuItem {
    public HelpItemBase(Object feature, Class factory, String title, int flags) {
        super(title, feature, factory, "", flags);
    }
}
