package cip.core;

import java.io.ByteArrayOutputStream;

/**
 * URL helpers.
 */
public final class UrlUtil
{
    private UrlUtil()
    {
    }

    /**
     * Trims a URL and decodes its %XX escapes (as UTF-8). A '%' not followed
     * by two hex digits is kept as it is.
     */
    public static String normalize( String url )
    {
        if ( url == null )
            return null;
        String s = url.trim();
        if ( s.indexOf( '%' ) == -1 )
            return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for ( int i = 0; i < s.length(); i++ )
        {
            char c = s.charAt( i );
            if ( c == '%' && i + 2 < s.length()
                    && Character.digit( s.charAt( i + 1 ), 16 ) >= 0
                    && Character.digit( s.charAt( i + 2 ), 16 ) >= 0 )
            {
                out.write( Character.digit( s.charAt( i + 1 ), 16 ) * 16
                        + Character.digit( s.charAt( i + 2 ), 16 ) );
                i += 2;
            }
            else
            {
                byte[] b = String.valueOf( c ).getBytes( java.nio.charset.StandardCharsets.UTF_8 );
                out.write( b, 0, b.length );
            }
        }
        return new String( out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8 );
    }
}
