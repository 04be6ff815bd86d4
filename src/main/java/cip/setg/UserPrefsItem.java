package cip.setg;

import cip.authui.MenuItem;
import cip.authui.MenuNode;
import cip.sys.SystemManager;

/**
 * The data of a user preference entry (ring tone, background image, ...): the setting it
 * chooses. These entries are greyed out while the configuration denies access to them.
 */
final class UserPrefsItem
{
    /** The ring of each line. */
    static final String RINGS = "device.settings.rings.lines";

    final String propertyName;

    UserPrefsItem(String propertyName)
    {
        this.propertyName = propertyName;
    }

    /**
     * The node listing the choices of the preference (its tag the setting's name): for the rings,
     * the ring tones of the ring list, each entry's data its ring value.
     */
    MenuNode getChoices(String title)
    {
        final MenuNode node = new MenuNode(propertyName, title);
        if (propertyName.equals(RINGS) && SystemManager.getPropertyManager().propertyExists("device.settings.rings.info"))
        {
            final RingInfo[] rings = ((RingListProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.rings.info")).getEntries();
            for (int i = 0; i < rings.length; i++)
            {
                node.add(new MenuItem(rings[i].getName(), Integer.valueOf(rings[i].getRingValue()), null, "", null));
            }
        }
        return node;
    }

    /** The ring chosen becomes the first line's ring. */
    static void chooseRing(int value)
    {
        final LineRingProperty lines = (LineRingProperty) SystemManager.getPropertyManager().getProperty(RINGS);
        lines.setRingValue(0, value);
        lines.commit();
    }
}
