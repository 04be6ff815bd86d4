/*
 * Loads the skin XML into two lookup tables and persists them in a binary form: font entries keyed
 * by slot number, and font references keyed by display element name. processFile parses into fresh
 * tables and replaces the current ones only when the whole file converted, then marks the property
 * changed. readAttributes rebuilds the tables from the layout that writeAttributes produces. The
 * getters read whichever tables are current, because both are swapped as whole objects rather than
 * edited in place.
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Locale item holding the skin: the font table (up to eight fonts by slot) and the font slot of
 * each display element, parsed from the skin XML.
 */
public final class SkinProperty extends LocaleItemProperty
{
    /**
     * Keys are Integer slot numbers from the font index attribute; a later font with the same
     * index replaces the earlier one.
     */
    private Hashtable fontEntries = new Hashtable();
    private Hashtable fontReferences = new Hashtable();

    /**
     * @return the locale the skin was loaded for
     */
    public LocaleId getLocale()
    {
        return getLocaleId();
    }

    /**
     * @return the font in the given slot, or null
     */
    public FontEntry getFontEntry( Integer index )
    {
        // This is a Hashtable lookup, so a null index throws NullPointerException rather than
        // returning null.
        return (FontEntry) fontEntries.get( index );
    }

    /**
     * @return the font slot of the display element, or null
     */
    public FontReference getFontReference( String component )
    {
        return (FontReference) fontReferences.get( component );
    }

    @Override
    protected String defaultFileName()
    {
        return "gen-skin.utf8.xml";
    }

    @Override
    protected String resourcePath()
    {
        return "/resources/xml/";
    }

    /**
     * Returns true on failure: a missing or unparsable file leaves the tables unchanged.
     */
    @Override
    boolean processFile( String localFileName )
    {
        // doc stays null when the file cannot be opened or parsed, and the check after the finally
        // block turns that into a failure result.
        XmlDocument doc = null;
        InputStream is = null;
        XmlParser parser = null;
        try
        {
            parser = XmlParserFactory.create( new XmlBinding( "skin", NewXmlSkinObject.class ) );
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
            // The parser is created before the stream, so it is closed even when opening the file
            // fails.
            if ( parser != null )
                parser.close();
            close( is );
        }

        // The class check rejects a document bound to any other class, so the cast to
        // NewXmlSkinObject below succeeds.
        if ( doc == null || doc.getClass() != NewXmlSkinObject.class )
            return true;

        NewXmlSkinObject skin = (NewXmlSkinObject) doc;
        // Fresh tables are filled first, so a bad number halfway through leaves the current tables
        // untouched.
        Hashtable entries = new Hashtable();
        Hashtable references = new Hashtable();
        try
        {
            for ( Iterator it = skin.getFonts().iterator(); it.hasNext(); )
            {
                FontEntry entry = ( (NewXmlSkinObject.Font) it.next() ).toEntry();
                entries.put( Integer.valueOf( entry.getIndex() ), entry );
            }
            for ( Iterator it = skin.getFontRefs().iterator(); it.hasNext(); )
            {
                FontReference ref = ( (NewXmlSkinObject.FontRef) it.next() ).toReference();
                references.put( ref.component, ref );
            }
        }
        catch ( NumberFormatException e )
        {
            if ( LogFacade.isEnabled( LogLevel.WARN ) )
                LogFacade.logger.warn( getClass().getName(), "?", localFileName + ": " + e );
            return true;
        }

        fontEntries = entries;
        fontReferences = references;
        // The change is marked only after both tables are in place.
        setPropertyChanged();
        return false;
    }

    private static void close( InputStream is )
    {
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

    @Override
    public void readAttributes( DataInput in ) throws IOException
    {
        super.readAttributes( in );
        Hashtable entries = new Hashtable();
        Hashtable references = new Hashtable();
        // After the base attributes the layout holds an int count, then five ints per font (index,
        // size, style, columns, rows). Then comes an int count, then a UTF name and an int index
        // per reference, mirroring writeAttributes.
        int n = in.readInt();
        for ( int i = 0; i < n; i++ )
        {
            FontEntry e = new FontEntry( in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt() );
            entries.put( Integer.valueOf( e.getIndex() ), e );
        }
        n = in.readInt();
        for ( int i = 0; i < n; i++ )
        {
            FontReference r = new FontReference( in.readUTF(), in.readInt() );
            references.put( r.component, r );
        }
        // The tables are assigned only after the whole stream is read, so an IOException partway
        // through leaves the previous tables.
        fontEntries = entries;
        fontReferences = references;
    }

    @Override
    public void writeAttributes( DataOutput out ) throws IOException
    {
        super.writeAttributes( out );
        out.writeInt( fontEntries.size() );
        // Hashtable enumeration order is unspecified. This is harmless because readAttributes
        // re-keys each record by its own index or name.
        for ( Enumeration e = fontEntries.elements(); e.hasMoreElements(); )
        {
            FontEntry f = (FontEntry) e.nextElement();
            out.writeInt( f.getIndex() );
            out.writeInt( f.getSize() );
            out.writeInt( f.getStyle() );
            out.writeInt( f.getColumns() );
            out.writeInt( f.getRows() );
        }
        out.writeInt( fontReferences.size() );
        for ( Enumeration e = fontReferences.elements(); e.hasMoreElements(); )
        {
            FontReference r = (FontReference) e.nextElement();
            out.writeUTF( r.component );
            out.writeInt( r.index );
        }
    }

    @Override
    public void fromString( String value )
    {
        throw new PropertyFormatException( "fromString not supported" );
    }
}
