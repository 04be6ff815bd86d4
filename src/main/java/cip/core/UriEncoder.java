package cip.core;

/**
 * Makes a URI safe to stand as an XML attribute value, so that a parser reading the attribute gets
 * the URI back unchanged: "Dial:1&2" becomes "Dial:1&amp;2".
 */
public final class UriEncoder
{
    private UriEncoder()
    {
    }

    public static String encode( String uri )
    {
        StringBuffer out = new StringBuffer( uri.length() + 16 );
        for ( int i = 0; i < uri.length(); i++ )
        {
            char c = uri.charAt( i );
            switch ( c )
            {
                case '&': out.append( "&amp;" ); break;
                case '<': out.append( "&lt;" ); break;
                case '>': out.append( "&gt;" ); break;
                case '"': out.append( "&quot;" ); break;
                case '\'': out.append( "&apos;" ); break;
                default: out.append( c );
            }
        }
        return out.toString();
    }
}
