package cip.l10n;

/**
 * The items each locale consists of. The network locale's file holds the tones; the user
 * locale's package holds the key-to-letter lists and the skin with its fonts.
 */
final class LocaleItemCatalog
{
    private LocaleItemCatalog()
    {
    }

    /**
     * @return the items of the network locale
     */
    static LocaleItemDescriptor[] getAll()
    {
        return new LocaleItemDescriptor[]
        {
            new LocaleItemDescriptor( "device.localization.tones", "cip.l10n.TonesProperty" )
        };
    }

    /**
     * @return the items of the user locale
     */
    static LocaleItemDescriptor[] getUserItems()
    {
        return new LocaleItemDescriptor[]
        {
            new LocaleItemDescriptor( "device.localization.kate", "cip.l10n.KateProperty" ),
            new LocaleItemDescriptor( "device.localization.skin", "cip.l10n.SkinProperty" )
        };
    }
}
