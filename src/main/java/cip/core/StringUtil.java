package cip.core;

import java.util.Vector;

/**
 * String helpers.
 */
public final class StringUtil
{
    private StringUtil()
    {
    }

    /**
     * Splits a string at each separator. Empty pieces are kept, so "a;;b"
     * gives "a", "", "b".
     */
    public static String[] split( String s, char separator )
    {
        Vector parts = new Vector();
        int start = 0;
        int pos;
        while ( (pos = s.indexOf( separator, start )) != -1 )
        {
            parts.addElement( s.substring( start, pos ) );
            start = pos + 1;
        }
        parts.addElement( s.substring( start ) );
        String[] result = new String[parts.size()];
        parts.copyInto( result );
        return result;
    }

    /**
     * Replaces every occurrence of a text by another.
     */
    public static String replace( String s, String what, String with )
    {
        if ( what.length() == 0 )
            return s;
        StringBuffer buf = new StringBuffer();
        int start = 0;
        int pos;
        while ( (pos = s.indexOf( what, start )) != -1 )
        {
            buf.append( s.substring( start, pos ) ).append( with );
            start = pos + what.length();
        }
        buf.append( s.substring( start ) );
        return buf.toString();
    }

    /**
     * Makes a text safe for the phone's ASCII XML output: each character
     * outside ASCII becomes a numeric character reference ("&#233;"). ASCII
     * text is returned unchanged, so converting twice changes nothing more.
     */
    public static String convert( String s )
    {
        if ( s == null )
            return "";
        StringBuffer buf = null;
        for ( int i = 0; i < s.length(); i++ )
        {
            char c = s.charAt( i );
            if ( c > 127 )
            {
                if ( buf == null )
                    buf = new StringBuffer( s.substring( 0, i ) );
                int cp = c;
                if ( c >= 0xD800 && c <= 0xDBFF && i + 1 < s.length()
                     && s.charAt( i + 1 ) >= 0xDC00 && s.charAt( i + 1 ) <= 0xDFFF )
                    cp = ((c - 0xD800) << 10) + (s.charAt( ++i ) - 0xDC00) + 0x10000;
                buf.append( "&#" ).append( cp ).append( ';' );
            }
            else if ( buf != null )
            {
                buf.append( c );
            }
        }
        return buf == null ? s : buf.toString();
    }
}
