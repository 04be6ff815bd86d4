package cip.l10n;

/**
 * Which slot of the skin's font table a display element (for example "text" or "title") uses.
 */
public final class FontReference
{
    public final String component;
    public final int index;

    public FontReference( String component, int index )
    {
        this.component = component;
        this.index = index;
    }
}
