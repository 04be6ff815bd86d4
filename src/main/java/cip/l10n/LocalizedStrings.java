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

    /** The patterns of the formats, by the format's name (non-numeric keys of the table). */
    private static Hashtable patterns = new Hashtable();

    private LocalizedStrings()
    {
    }

    /**
     * Reads the table; an unreadable table leaves no texts.
     */
    public static synchronized void load()
    {
        Hashtable table = new Hashtable();
        Hashtable named = new Hashtable();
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
                        // a named pattern of a Format
                        named.put( key.trim(), entries.getProperty( key ) );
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
        patterns = named;
    }

    public static synchronized void unload()
    {
        strings = new Hashtable();
        patterns = new Hashtable();
    }

    /**
     * @return the text of the id, or the empty string if it has none
     */
    public static String getString( int id )
    {
        String text = (String) strings.get( Integer.valueOf( id ) );
        return ( text == null ) ? "" : text;
    }

    /**
     * A text made from values: the table's pattern under the format's name, "{0}" (and "{1}"...)
     * standing for the values. Without a pattern in the table the values are shown as they are,
     * separated by spaces.
     */
    public static final class Format
    {
        private final String name;

        public Format( String name )
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public String format( Object value, Object other )
        {
            return format( new Object[] { value, other } );
        }

        public String format( Object value )
        {
            return format( new Object[] { value } );
        }

        public String format( Object[] values )
        {
            String pattern = (String) patterns.get( name );
            StringBuffer out = new StringBuffer();
            if ( pattern == null )
            {
                for ( int i = 0; i < values.length; i++ )
                {
                    if ( i > 0 )
                        out.append( ' ' );
                    out.append( String.valueOf( values[i] ) );
                }
                return out.toString();
            }
            int i = 0;
            while ( i < pattern.length() )
            {
                char c = pattern.charAt( i );
                int end = pattern.indexOf( '}', i );
                if ( c == '{' && end > i + 1 )
                {
                    try
                    {
                        int n = Integer.parseInt( pattern.substring( i + 1, end ) );
                        out.append( ( n >= 0 && n < values.length ) ? String.valueOf( values[n] ) : "" );
                        i = end + 1;
                        continue;
                    }
                    catch ( NumberFormatException e )
                    {
                        // not a place holder
                    }
                }
                out.append( c );
                i++;
            }
            return out.toString();
        }

        /** The text for a value shown on a line of a call screen. */
        public String translate( Object value )
        {
            return format( value );
        }

        /** The text of the value of a label table. */
        public String get( int value )
        {
            return format( Integer.valueOf( value ) );
        }

        /** The text for a count. */
        public String formatCount( int count )
        {
            return format( Integer.valueOf( count ) );
        }
    }

    /* Formats of the call lists and call screens */
    public static final Format callCount = new Format( "callCount" );
    /* Label tables of the call statistics */
    public static final Format PEG_LABELS_A = new Format( "PEG_LABELS_A" );
    public static final Format PEG_LABELS_B = new Format( "PEG_LABELS_B" );
    public static final Format plurals = new Format( "plurals" );
    public static final Format primaryFormat = new Format( "primaryFormat" );
    public static final Format secondaryFormat = new Format( "secondaryFormat" );
    public static final Format descriptionFormat = new Format( "descriptionFormat" );
    public static final Format callingFormat = new Format( "callingFormat" );
    public static final Format titleFormat = new Format( "titleFormat" );
    public static final Format numberLabel = new Format( "numberLabel" );
    public static final Format lineLabel = new Format( "lineLabel" );
    public static final Format nameLine = new Format( "nameLine" );
    public static final Format calleeLine = new Format( "calleeLine" );
    public static final Format detailLine = new Format( "detailLine" );
    public static final Format secondaryLine = new Format( "secondaryLine" );
    public static final Format LINE_NAME_FORMAT = new Format( "LINE_NAME_FORMAT" );
    public static final Format DEVICE_NAME_FORMAT = new Format( "DEVICE_NAME_FORMAT" );
    public static final Format DIAL_FORMAT = new Format( "DIAL_FORMAT" );
    public static final Format MISSED_CALLS_SINGULAR = new Format( "MISSED_CALLS_SINGULAR" );
    public static final Format MISSED_CALLS_PLURAL = new Format( "MISSED_CALLS_PLURAL" );
    /* Lines of the call screen */
    public static final Format numberStrings = new Format( "numberStrings" );
    public static final Format contactStrings = new Format( "contactStrings" );
    public static final Format otherStrings = new Format( "otherStrings" );
    public static final Format callerStrings = new Format( "callerStrings" );
    public static final Format bottomStrings = new Format( "bottomStrings" );
    /* Formats of the services: call titles of a call placed by a service, page errors */
    public static final Format ACTIVE_CALL_TITLE = new Format( "ACTIVE_CALL_TITLE" );
    public static final Format OUTGOING_CALL_TITLE = new Format( "OUTGOING_CALL_TITLE" );
    public static final Format INCOMING_CALL_TITLE = new Format( "INCOMING_CALL_TITLE" );
    public static final Format HTTP_ERRORS = new Format( "HTTP_ERRORS" );
    public static final Format DOCUMENT_ERRORS = new Format( "DOCUMENT_ERRORS" );
    public static final Format BUSY_LINE_TITLE = new Format( "BUSY_LINE_TITLE" );
    /* Header and footer of the text input screen, made from its title */
    public static final Format inputHeader = new Format( "inputHeader" );
    public static final Format inputFooter = new Format( "inputFooter" );
}
