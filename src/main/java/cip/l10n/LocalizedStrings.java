package cip.l10n;

import cip.logger.LogLevel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The phone's texts by number. The table is the data file /resources/l10n/strings.properties
 * (one "id=text" line per text, UTF-8); the LocalizationManager loads it while it preloads and
 * drops it when it unloads. An id without text in the table gives the empty string.
 */
public final class LocalizedStrings
{
    static final String TABLE = "/resources/l10n/strings.properties";

    private static Hashtable strings = new Hashtable();

    private LocalizedStrings()
    {
    }

    /**
     * Reads the table; an unreadable table leaves no texts.
     */
    public static synchronized void load()
    {
        Hashtable table = new Hashtable();
        InputStream in = LocalizedStrings.class.getResourceAsStream( TABLE );

        if ( in == null )
        {
            if ( LogFacade.isEnabled( LogLevel.ERROR ) )
                LogFacade.logger.error( LocalizedStrings.class.getName(), "load", "no string table " + TABLE );
        }
        else
        {
            try
            {
                Properties entries = new Properties();
                entries.load( new InputStreamReader( in, "UTF-8" ) );
                for ( Enumeration e = entries.propertyNames(); e.hasMoreElements(); )
                {
                    String key = (String) e.nextElement();
                    try
                    {
                        table.put( Integer.valueOf( key.trim() ), entries.getProperty( key ) );
                    }
                    catch ( NumberFormatException nfe )
                    {
                        if ( LogFacade.isEnabled( LogLevel.WARN ) )
                            LogFacade.logger.warn( LocalizedStrings.class.getName(), "load", "not a text id: " + key );
                    }
                }
            }
            catch ( IOException ioe )
            {
                if ( LogFacade.isEnabled( LogLevel.ERROR ) )
                    LogFacade.logger.error( LocalizedStrings.class.getName(), "load", "string table: " + ioe );
            }
            finally
            {
                try
                {
                    in.close();
                }
                catch ( IOException ignored )
                {
                }
            }
        }

        strings = table;
    }

    public static synchronized void unload()
    {
        strings = new Hashtable();
    }

    /**
     * @return the text of the id, or the empty string if it has none
     */
    public static String getString( int id )
    {
        String text = (String) strings.get( Integer.valueOf( id ) );
        return ( text == null ) ? "" : text;
    }
}
