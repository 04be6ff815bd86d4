package cip.l10n;

/**
 * Names a locale by its name (for example the folder of its files on the TFTP server) and the
 * version of its files. Two ids are equal when name and version are.
 */
public final class LocaleId
{
    /**
     * The locale of the files that ship with the phone.
     */
    public static final LocaleId DEFAULT = new LocaleId( "", "" );

    /**
     * The locale of an item not loaded yet.
     */
    public static final LocaleId INITIAL = new LocaleId( "-", "-" );

    public final String name;
    public final String version;

    public LocaleId( String name, String version )
    {
        this.name = ( name == null ) ? "" : name;
        this.version = ( version == null ) ? "" : version;
    }

    @Override
    public boolean equals( Object other )
    {
        if ( !( other instanceof LocaleId ) )
            return false;
        LocaleId id = (LocaleId) other;
        return name.equals( id.name ) && version.equals( id.version );
    }

    @Override
    public int hashCode()
    {
        return name.hashCode() * 31 + version.hashCode();
    }

    @Override
    public String toString()
    {
        return name + "/" + version;
    }
}
