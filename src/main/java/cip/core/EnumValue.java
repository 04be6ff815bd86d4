package cip.core;

/**
 * An enumeration constant identified by its name. Constants are compared by
 * identity; the name is what toString shows.
 */
public class EnumValue
{
    private final String name;

    public EnumValue( String name )
    {
        this.name = name;
    }

    public final String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
