package cip.display;

import cip.comp.IconManager;

import java.util.Hashtable;

/**
 * The display's {@link IconManager}: the icons registered for states; state 0 is the skin's
 * "no icon".
 */
final class SkinIconManager implements IconManager {
    private final Hashtable icons = new Hashtable();

    public Object getIcon(int state) {
        final Object icon = icons.get(Integer.valueOf(state));
        return (icon == null && state == 0) ? Skin.noIconState : icon;
    }

    /** Registers the icon shown for the state (null removes it). */
    public void setIcon(int state, Object icon) {
        if (icon == null) {
            icons.remove(Integer.valueOf(state));
        } else {
            icons.put(Integer.valueOf(state), icon);
        }
    }
}
