package cip.help;

/**
 * A help topic: the help index of a screen, key or feature (0 is the general help).
 */
public final class HelpTopic
{
    private final int index;

    public HelpTopic( int index )
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }

    public boolean equals( Object o )
    {
        return ( o instanceof HelpTopic ) && ( (HelpTopic) o ).index == index;
    }

    public int hashCode()
    {
        return index;
    }

    public String toString()
    {
        return "HelpTopic(" + index + ")";
    }
}
