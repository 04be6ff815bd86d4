package cip.core;

/**
 * Reverses the byte order of values, between Java's big-endian order and
 * the little-endian order of the phone's native side.
 */
public final class ByteSwapper
{
    private ByteSwapper()
    {
    }

    public static short swap( short value )
    {
        return Short.reverseBytes( value );
    }

    public static char swap( char value )
    {
        return Character.reverseBytes( value );
    }

    public static int swap( int value )
    {
        return Integer.reverseBytes( value );
    }

    public static long swap( long value )
    {
        return Long.reverseBytes( value );
    }

    /**
     * Swaps the two low bytes of an unsigned short given as an int.
     */
    public static int swapUnsignedShort( int value )
    {
        return ((value & 0xff) << 8) | ((value >> 8) & 0xff);
    }
}
