package cip.core;

import java.util.Vector;

/**
 * HeaderChain kept in a Vector.
 */
public class DefaultHeaderChain implements HeaderChain, Cloneable
{
    private Vector headers = new Vector();

    public void append( Object header )
    {
        headers.addElement( header );
    }

    public void prepend( Object header )
    {
        headers.insertElementAt( header, 0 );
    }

    public int size()
    {
        return headers.size();
    }

    public Object elementAt( int index )
    {
        return headers.elementAt( index );
    }

    @Override
    public Object clone()
    {
        try
        {
            DefaultHeaderChain copy = (DefaultHeaderChain) super.clone();
            copy.headers = (Vector) headers.clone();
            return copy;
        }
        catch ( CloneNotSupportedException e )
        {
            throw new InternalError( e.toString() );
        }
    }
}
