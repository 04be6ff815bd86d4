package cip.core;

/**
 * Something that knows whether it sorts before another one.
 */
public interface Sortable
{
    public boolean isBefore( Sortable other );
}
