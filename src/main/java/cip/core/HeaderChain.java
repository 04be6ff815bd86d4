package cip.core;

/**
 * An ordered chain of header objects.
 */
public interface HeaderChain
{
    public void append( Object header );

    public void prepend( Object header );

    public int size();

    public Object elementAt( int index );
}
