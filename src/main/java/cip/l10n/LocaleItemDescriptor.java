package cip.l10n;

/**
 * One item of a locale: the name of its property and the LocaleItemProperty class that holds it.
 */
public final class LocaleItemDescriptor
{
    public final String name;
    public final String clazz;

    public LocaleItemDescriptor( String name, String clazz )
    {
        this.name = name;
        this.clazz = clazz;
    }
}
