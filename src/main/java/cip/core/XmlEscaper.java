/*
 * Replaces the five XML markup characters with their predefined entities, so text can stand as
 * element content or as a quoted attribute value; other characters, non-ASCII included, pass
 * through unchanged.
 */
package cip.core;

/**
 * Escapes text for XML content and attribute values.
 */
public final class XmlEscaper
{
    private XmlEscaper()
    {
    }

    public static String escape( String s )
    {
        // Null becomes an empty string, not an error.
        if ( s == null )
            return "";
        StringBuffer buf = new StringBuffer( s.length() + 16 );
        for ( int i = 0; i < s.length(); i++ )
        {
            char c = s.charAt( i );
            switch ( c )
            {
            case '&': buf.append( "&amp;" ); break;
            case '<': buf.append( "&lt;" ); break;
            case '>': buf.append( "&gt;" ); break;
            case '"': buf.append( "&quot;" ); break;
            case '\'': buf.append( "&apos;" ); break;
            default: buf.append( c );
            }
        }
        return buf.toString();
    }
}
