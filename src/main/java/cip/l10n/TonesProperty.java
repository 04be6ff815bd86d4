/*
 * Parses the tones XML into six parallel tables, indexed first by tone type and then by segment
 * slot (0 to 7). The tone type runs from 0 to 9 and is the position of its name in TYPE_NAMES.
 * processFile fills fresh tables from the document, swaps all six in only when every tone
 * converted, and then marks the property changed; any failure keeps the previous tables.
 * readAttributes and writeAttributes store the same tables in a fixed-size binary layout. The
 * getters hand out the current inner arrays, which a later load replaces rather than edits.
 */
package cip.l10n;

import cip.logger.LogLevel;
import cip.props.PropertyFormatException;
import elrovio.xml.XmlBinding;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlParseException;
import elrovio.xml.XmlParser;
import elrovio.xml.XmlParserFactory;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Locale item of the network locale holding the call-progress tones: for each tone type up to
 * eight segments (duration in ms, two frequencies in Hz and a level) played in turn, and how often
 * the cadence repeats. A tone type the file does not describe has no segments.
 */
public final class TonesProperty extends LocaleItemProperty
{
    /**
     * Each type constant is an index into TYPE_NAMES and into the first dimension of every table,
     * so REORDER, 2, pairs with "reorder". The two lists must stay in the same order.
     */
    public static final int BUSY = 0;
    public static final int ALERTING = 1;
    public static final int REORDER = 2;
    public static final int INSIDE_DIAL = 3;
    public static final int OUTSIDE_DIAL = 4;
    public static final int STUTTER = 5;
    public static final int SECURE = 6;
    public static final int NONSECURE = 7;
    public static final int RECORDING = 8;
    public static final int MONITORING = 9;

    /**
     * The type names the tones file uses, by tone type.
     */
    static final String[] TYPE_NAMES = { "busy", "alerting", "reorder", "insideDial", "outsideDial",
                                          "stutter", "secure", "nonsecure", "recording", "monitoring" };

    /**
     * Bounds four things: the second dimension of every table, the segments kept per tone in
     * processFile, the records per type in the stored layout, and the segment limit of the tones
     * document.
     */
    public static final int MAX_SEGMENTS = 8;

    /**
     * The recording tone used while no tones file gives one: no segments.
     */
    public static final short[] DEFAULT_RECORDING_DURATIONS = new short[ MAX_SEGMENTS ];
    public static final short[] DEFAULT_RECORDING_FIRST_FREQUENCIES = new short[ MAX_SEGMENTS ];
    public static final short[] DEFAULT_RECORDING_SECOND_FREQUENCIES = new short[ MAX_SEGMENTS ];

    /**
     * toneCounts[t] is how many leading slots of the segment tables hold segments of type t; after
     * a parse, slots at or beyond that count are zero.
     */
    private short[] toneCounts = new short[ TYPE_NAMES.length ];
    private int[] repeatCounts = new int[ TYPE_NAMES.length ];
    private short[][] durations = new short[ TYPE_NAMES.length ][ MAX_SEGMENTS ];
    private short[][] firstFrequencies = new short[ TYPE_NAMES.length ][ MAX_SEGMENTS ];
    private short[][] secondFrequencies = new short[ TYPE_NAMES.length ][ MAX_SEGMENTS ];
    private short[][] levels = new short[ TYPE_NAMES.length ][ MAX_SEGMENTS ];

    /** @return the number of segments of the tone type */
    public short getToneCount( int type ) { return toneCounts[ type ]; }

    /** @return how often the cadence repeats */
    public int getRepeatCount( int type ) { return repeatCounts[ type ]; }

    /** @return the segment durations in ms (eight slots) */
    public short[] getDurations( int type ) { return durations[ type ]; }

    /**
     * Like the other getters, this returns the live inner array, and a type outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    public short[] getFirstFrequencies( int type ) { return firstFrequencies[ type ]; }

    public short[] getSecondFrequencies( int type ) { return secondFrequencies[ type ]; }

    public short[] getLevels( int type ) { return levels[ type ]; }

    /**
     * @return the tone's values as text for traces
     */
    public String describe( int type )
    {
        StringBuffer sb = new StringBuffer();
        sb.append( TYPE_NAMES[ type ] ).append( ": count=" ).append( toneCounts[ type ] )
          .append( " repeat=" ).append( repeatCounts[ type ] ).append( '\n' );
        // Only the first toneCount slots are printed. For example, a busy tone with two segments
        // gives the line "busy: count=2 repeat=0" followed by two lines such as "  500ms 480/620Hz
        // level 0".
        for ( int i = 0; i < toneCounts[ type ]; i++ )
        {
            sb.append( "  " ).append( durations[ type ][ i ] ).append( "ms " )
              .append( firstFrequencies[ type ][ i ] ).append( '/' ).append( secondFrequencies[ type ][ i ] )
              .append( "Hz level " ).append( levels[ type ][ i ] ).append( '\n' );
        }
        return sb.toString();
    }

    @Override
    protected String defaultFileName()
    {
        return "g3-tones.xml";
    }

    @Override
    protected String resourcePath()
    {
        return "/resources/xml/";
    }

    /**
     * Returns true on failure: a missing or unparsable file, or an unknown tone type, leaves the
     * tones unchanged.
     */
    @Override
    boolean processFile( String localFileName )
    {
        // doc is left null when the file cannot be read or parsed, and the check after the finally
        // block reports that as failure.
        XmlDocument doc = null;
        InputStream is = null;
        XmlParser parser = null;
        try
        {
            parser = XmlParserFactory.create( new XmlBinding( "tones", NewXmlTonesObject.class ) );
            is = new FileInputStream( cip.io.PathResolver.resolve( localFileName ) );
            doc = parser.parse( is, true );
        }
        catch ( IOException e )
        {
            if ( LogFacade.isEnabled( LogLevel.INFO ) )
                LogFacade.logger.info( getClass().getName(), "?", "Could not read " + localFileName + ": " + e );
        }
        catch ( XmlParseException e )
        {
            if ( LogFacade.isEnabled( LogLevel.WARN ) )
                LogFacade.logger.warn( getClass().getName(), "?", localFileName + ": " + e.getMessage() );
        }
        finally
        {
            if ( parser != null )
                parser.close();
            if ( is != null )
            {
                try
                {
                    is.close();
                }
                catch ( IOException ignored )
                {
                }
            }
        }

        // The class check guarantees that the cast to NewXmlTonesObject below succeeds.
        if ( doc == null || doc.getClass() != NewXmlTonesObject.class )
            return true;

        // All six tables are built fresh, so a rejected file never leaves a mix of old and new
        // values, and unused slots start at zero.
        int n = TYPE_NAMES.length;
        short[] counts = new short[ n ];
        int[] repeats = new int[ n ];
        short[][] d = new short[ n ][ MAX_SEGMENTS ];
        short[][] f1 = new short[ n ][ MAX_SEGMENTS ];
        short[][] f2 = new short[ n ][ MAX_SEGMENTS ];
        short[][] l = new short[ n ][ MAX_SEGMENTS ];
        try
        {
            for ( Iterator it = ( (NewXmlTonesObject) doc ).getTones().iterator(); it.hasNext(); )
            {
                NewXmlTonesObject.Tone tone = (NewXmlTonesObject.Tone) it.next();
                // Tone names are matched exactly against TYPE_NAMES, so one unknown name such as
                // "Busy" rejects the whole file.
                int type = typeOf( tone.getType() );
                if ( type < 0 )
                {
                    if ( LogFacade.isEnabled( LogLevel.WARN ) )
                        LogFacade.logger.warn( getClass().getName(), "?", "unknown tone type " + tone.getType() );
                    return true;
                }
                repeats[ type ] = tone.getRepeat();
                // i counts the segments stored, and the loop also stops at MAX_SEGMENTS, so a
                // ninth segment is dropped. For example, three segments end with i at 3, giving
                // counts[type] of 3.
                short i = 0;
                for ( Iterator s = tone.getSegments().iterator(); s.hasNext() && i < MAX_SEGMENTS; i++ )
                {
                    NewXmlTonesObject.Segment segment = (NewXmlTonesObject.Segment) s.next();
                    d[ type ][ i ] = segment.get( "duration" );
                    f1[ type ][ i ] = segment.get( "f1" );
                    f2[ type ][ i ] = segment.get( "f2" );
                    l[ type ][ i ] = segment.get( "level" );
                }
                counts[ type ] = i;
            }
        }
        catch ( NumberFormatException e )
        {
            // getRepeat and Segment.get throw NumberFormatException for non-numeric or
            // out-of-range text; the file is rejected and the old tables are kept.
            if ( LogFacade.isEnabled( LogLevel.WARN ) )
                LogFacade.logger.warn( getClass().getName(), "?", localFileName + ": " + e );
            return true;
        }

        toneCounts = counts;
        repeatCounts = repeats;
        durations = d;
        firstFrequencies = f1;
        secondFrequencies = f2;
        levels = l;
        setPropertyChanged();
        return false;
    }

    private static int typeOf( String name )
    {
        // A linear, case-sensitive search; a null name matches nothing and gives -1.
        for ( int i = 0; i < TYPE_NAMES.length; i++ )
        {
            if ( TYPE_NAMES[ i ].equals( name ) )
                return i;
        }
        return -1;
    }

    @Override
    public void readAttributes( DataInput in ) throws IOException
    {
        super.readAttributes( in );
        // Each tone type takes a short count, an int repeat, and all eight segments as four shorts
        // each, unused ones included. That is 2 + 4 + 8 × 8 = 70 bytes per type, or 700 bytes for
        // the ten types after the base attributes.
        int n = TYPE_NAMES.length;
        short[] counts = new short[ n ];
        int[] repeats = new int[ n ];
        short[][] d = new short[ n ][ MAX_SEGMENTS ];
        short[][] f1 = new short[ n ][ MAX_SEGMENTS ];
        short[][] f2 = new short[ n ][ MAX_SEGMENTS ];
        short[][] l = new short[ n ][ MAX_SEGMENTS ];
        for ( int t = 0; t < n; t++ )
        {
            counts[ t ] = in.readShort();
            repeats[ t ] = in.readInt();
            for ( int i = 0; i < MAX_SEGMENTS; i++ )
            {
                d[ t ][ i ] = in.readShort();
                f1[ t ][ i ] = in.readShort();
                f2[ t ][ i ] = in.readShort();
                l[ t ][ i ] = in.readShort();
            }
        }
        // The tables are replaced only after every type was read, so an IOException partway
        // through leaves the previous tones.
        toneCounts = counts;
        repeatCounts = repeats;
        durations = d;
        firstFrequencies = f1;
        secondFrequencies = f2;
        levels = l;
    }

    @Override
    public void writeAttributes( DataOutput out ) throws IOException
    {
        super.writeAttributes( out );
        // Writes in the order readAttributes reads, including zero slots beyond the count, which
        // keeps the record size fixed.
        for ( int t = 0; t < TYPE_NAMES.length; t++ )
        {
            out.writeShort( toneCounts[ t ] );
            out.writeInt( repeatCounts[ t ] );
            for ( int i = 0; i < MAX_SEGMENTS; i++ )
            {
                out.writeShort( durations[ t ][ i ] );
                out.writeShort( firstFrequencies[ t ][ i ] );
                out.writeShort( secondFrequencies[ t ][ i ] );
                out.writeShort( levels[ t ][ i ] );
            }
        }
    }

    @Override
    public void fromString( String value )
    {
        // The tones have no text form, so setting them from a string always throws.
        throw new PropertyFormatException( "fromString not supported" );
    }
}
