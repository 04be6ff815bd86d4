package cip.io;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An IPv4 (type 0) or IPv6 (type 1) address as the call control and media
 * messages carry it. An IPv4 address as an int holds its first octet in the
 * highest byte.
 */
public final class IpAddress
{
    public static final int IPV4 = 0;
    public static final int IPV6 = 1;

    private final int type;

    /** 4 bytes for IPv4, 16 for IPv6, in network order; null if not valid */
    private final byte[] bytes;

    /**
     * An IPv4 address from its int (first octet highest).
     */
    public IpAddress( int address )
    {
        type = IPV4;
        bytes = new byte[] { (byte) (address >>> 24), (byte) (address >>> 16),
                             (byte) (address >>> 8), (byte) address };
    }

    /**
     * An address of the given type from its text ("10.0.0.1", "fe80::1");
     * text that is not such an address gives an address that is not valid.
     */
    public IpAddress( int type, String text )
    {
        this.type = (type == IPV4) ? IPV4 : IPV6;
        byte[] b = parseAddress( text );
        if ( b != null && this.type == IPV4 && b.length != 4 )
            b = null;
        if ( b != null && this.type == IPV6 && b.length == 4 )
            b = toMappedV6( b );
        bytes = b;
    }

    /**
     * An address of the given type from its bytes: the first 4 for IPv4, the
     * first 16 for IPv6 (missing bytes are zero).
     */
    public IpAddress( int type, byte[] address )
    {
        this.type = (type == IPV4) ? IPV4 : IPV6;
        bytes = new byte[this.type == IPV4 ? 4 : 16];
        if ( address != null )
            System.arraycopy( address, 0, bytes, 0, Math.min( bytes.length, address.length ) );
    }

    public int getIpType()
    {
        return type;
    }

    public int getAddressType()
    {
        return type;
    }

    public boolean isV4()
    {
        return type == IPV4;
    }

    public boolean isV6()
    {
        return type == IPV6;
    }

    public boolean isValid()
    {
        return bytes != null;
    }

    /** @return the address bytes in network order (empty if not valid) */
    public byte[] getBytes()
    {
        return bytes == null ? new byte[0] : bytes.clone();
    }

    public byte[] getAddressBytes()
    {
        return getBytes();
    }

    public byte[] getAddress()
    {
        return getBytes();
    }

    /** Same as toInt. */
    public int getAddressInt()
    {
        return toInt();
    }

    /** @return the IPv4 address as an int with the first octet highest (0 if not valid) */
    public int toInt()
    {
        if ( bytes == null || bytes.length < 4 )
            return 0;
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16)
             | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }

    @Override
    public String toString()
    {
        return bytes == null ? "" : formatAddress( bytes );
    }

    @Override
    public boolean equals( Object o )
    {
        if ( !(o instanceof IpAddress) )
            return false;
        IpAddress a = (IpAddress) o;
        return type == a.type && java.util.Arrays.equals( bytes, a.bytes );
    }

    @Override
    public int hashCode()
    {
        return type ^ java.util.Arrays.hashCode( bytes );
    }

    /**
     * @return the bytes of an IPv4 (4 bytes) or IPv6 (16 bytes) address
     *         literal, brackets allowed; null for anything else (names are
     *         not looked up)
     */
    public static byte[] parseAddress( String text )
    {
        if ( text == null )
            return null;
        String s = text.trim();
        if ( s.startsWith( "[" ) && s.endsWith( "]" ) )
            s = s.substring( 1, s.length() - 1 );
        if ( s.length() == 0 )
            return null;
        if ( s.indexOf( ':' ) == -1 )
            return parseV4( s );
        for ( int i = 0; i < s.length(); i++ )
        {
            char c = s.charAt( i );
            if ( Character.digit( c, 16 ) < 0 && c != ':' && c != '.' )
                return null;
        }
        try
        {
            byte[] b = InetAddress.getByName( s ).getAddress();
            return b.length == 4 ? toMappedV6( b ) : b;
        }
        catch ( UnknownHostException e )
        {
            return null;
        }
    }

    /**
     * @return the 16 bytes of an IPv6 address (an IPv4 one mapped into
     *         IPv6); 16 zero bytes if the text is no address
     */
    public static byte[] parseIPv6( String text )
    {
        byte[] b = parseAddress( text );
        if ( b == null )
            return new byte[16];
        return b.length == 4 ? toMappedV6( b ) : b;
    }

    /**
     * @return the text of a 4 or 16 byte address
     */
    public static String formatAddress( byte[] address )
    {
        if ( address == null )
            return "";
        if ( address.length == 4 )
            return (address[0] & 0xff) + "." + (address[1] & 0xff) + "."
                 + (address[2] & 0xff) + "." + (address[3] & 0xff);
        StringBuffer buf = new StringBuffer();
        for ( int i = 0; i + 1 < address.length; i += 2 )
        {
            if ( i > 0 )
                buf.append( ':' );
            buf.append( Integer.toHexString( ((address[i] & 0xff) << 8) | (address[i + 1] & 0xff) ) );
        }
        return buf.toString();
    }

    private static byte[] parseV4( String s )
    {
        String[] parts = s.split( "\\.", -1 );
        if ( parts.length != 4 )
            return null;
        byte[] b = new byte[4];
        for ( int i = 0; i < 4; i++ )
        {
            if ( parts[i].length() == 0 || parts[i].length() > 3 )
                return null;
            int v = 0;
            for ( int k = 0; k < parts[i].length(); k++ )
            {
                int d = Character.digit( parts[i].charAt( k ), 10 );
                if ( d < 0 )
                    return null;
                v = v * 10 + d;
            }
            if ( v > 255 )
                return null;
            b[i] = (byte) v;
        }
        return b;
    }

    private static byte[] toMappedV6( byte[] v4 )
    {
        byte[] b = new byte[16];
        b[10] = (byte) 0xff;
        b[11] = (byte) 0xff;
        System.arraycopy( v4, 0, b, 12, 4 );
        return b;
    }
}
