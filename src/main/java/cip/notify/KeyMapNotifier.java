package cip.notify;

import java.util.Hashtable;
import java.util.Map;

/**
 * Publishes the keypad's character map of the user locale (each character to the position
 * of the key that types it) to those who type text for the user.
 */
public final class KeyMapNotifier
{
    private static Hashtable keyMap = new Hashtable();

    private KeyMapNotifier()
    {
    }

    public static synchronized void publish( Map map )
    {
        keyMap = ( map == null ) ? new Hashtable() : new Hashtable( map );
    }

    /**
     * The key position (0..9, 10 *, 11 #) that types the character, or -1.
     */
    public static synchronized int getKey( char c )
    {
        final Object pos = keyMap.get( String.valueOf( c ) );
        try
        {
            return ( pos == null ) ? -1 : Integer.parseInt( pos.toString() );
        }
        catch ( NumberFormatException e )
        {
            return -1;
        }
    }
}
