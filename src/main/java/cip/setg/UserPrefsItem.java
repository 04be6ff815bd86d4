package cip.setg;

/**
 * The data of a user preference entry (ring tone, background image, ...): the setting it
 * chooses. These entries are greyed out while the configuration denies access to them.
 */
final class UserPrefsItem
{
    final String propertyName;

    UserPrefsItem(String propertyName)
    {
        this.propertyName = propertyName;
    }
}
