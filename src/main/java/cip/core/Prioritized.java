package cip.core;

/**
 * Something that can take priority over others of its kind.
 */
public interface Prioritized
{
    public boolean hasPriorityOver( Prioritized other );
}
