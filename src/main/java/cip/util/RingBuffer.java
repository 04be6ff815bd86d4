package cip.util;

/**
 * A buffer of the last entries put into it: once full, each new entry
 * replaces the oldest one.
 */
public class RingBuffer
{
    private final Object[] entries;
    private int next = 0;
    private int count = 0;

    public RingBuffer( int size )
    {
        entries = new Object[size];
    }

    public synchronized void add( Object entry )
    {
        if ( entries.length == 0 )
            return;
        entries[next] = entry;
        next = (next + 1) % entries.length;
        if ( count < entries.length )
            count++;
    }

    public synchronized int size()
    {
        return count;
    }

    public int capacity()
    {
        return entries.length;
    }

    /**
     * @return the entries, oldest first
     */
    public synchronized Object[] toArray()
    {
        Object[] result = new Object[count];
        int start = (next - count + entries.length) % Math.max( entries.length, 1 );
        for ( int i = 0; i < count; i++ )
            result[i] = entries[(start + i) % entries.length];
        return result;
    }

    public synchronized void clear()
    {
        for ( int i = 0; i < entries.length; i++ )
            entries[i] = null;
        next = 0;
        count = 0;
    }
}
