package cip.notify;

import java.util.Hashtable;

/**
 * Holds the character-to-key map of the user locale (each letter mapped to the digit key that
 * types it), published by the locale's key list whenever it changes.
 */
public final class KeyMapNotifier
{
    private static Hashtable keyMap = new Hashtable();

    private KeyMapNotifier()
    {
    }

    public static synchronized void publish( Hashtable map )
    {
        keyMap = (Hashtable) map.clone();
    }

    /**
     * @return the digit key (as a string) that types the character, or null
     */
    public static synchronized String getKey( char c )
    {
        return (String) keyMap.get( String.valueOf( c ) );
    }
}
