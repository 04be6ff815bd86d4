/*
 * Binds the tones XML document to typed tone and segment elements. TonesProperty.processFile walks
 * getTones, reads each tone's type and repeat, then reads each segment's four values through
 * Segment.get. An optional attribute that is absent reads as 0. A number parsing error is thrown
 * as NumberFormatException and makes the caller reject the file.
 */
package cip.l10n;

import elrovio.xml.Element;
import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlStringAttribute;

import java.util.List;

/**
 * The tones document (root element tones) of the network locale: tone elements (attributes type
 * and repeat) each holding up to eight segment elements (attributes duration in ms, f1 and f2 in
 * Hz, optional level).
 */
public final class NewXmlTonesObject extends XmlDocument
{
    static final String TONE = "tone";

    @Override
    protected XmlNodeMapEntry[] getXmlNodeMap()
    {
        return XmlNodeMapEntry.concat( super.getXmlNodeMap(),
            new XmlNodeMapEntry[] { new XmlElementFactory( TONE, Tone.class, 0, Integer.MAX_VALUE ) } );
    }

    public List getTones()
    {
        return getElements( TONE );
    }

    public NewXmlTonesObject( NodePath context )
    {
        super( context );
    }

    public static final class Tone extends Element
    {
        static final String SEGMENT = "segment";

        @Override
        protected XmlNodeMapEntry[] getXmlNodeMap()
        {
            // The segment bound comes from TonesProperty.MAX_SEGMENTS, the same slot count that
            // TonesProperty's arrays and parse loop use.
            return new XmlNodeMapEntry[] {
                new XmlStringAttribute( "type", true, 1, 32 ),
                new XmlStringAttribute( "repeat", false, 1, 8, "0" ),
                new XmlElementFactory( SEGMENT, Segment.class, 0, TonesProperty.MAX_SEGMENTS ) };
        }

        public String getType()
        {
            return getStringAttribute( "type" );
        }

        public int getRepeat()
        {
            // An absent repeat yields 0 without parsing; otherwise the trimmed text is parsed, so
            // " 3" gives 3.
            return ( getAttribute( "repeat" ) == null ) ? 0 : Integer.parseInt( getStringAttribute( "repeat" ).trim() );
        }

        public List getSegments()
        {
            return getElements( SEGMENT );
        }

        public Tone( NodePath context )
        {
            super( context );
        }
    }

    public static final class Segment extends Element
    {
        @Override
        protected XmlNodeMapEntry[] getXmlNodeMap()
        {
            return new XmlNodeMapEntry[] {
                new XmlStringAttribute( "duration", true, 1, 8 ),
                new XmlStringAttribute( "f1", false, 1, 8, "0" ),
                new XmlStringAttribute( "f2", false, 1, 8, "0" ),
                new XmlStringAttribute( "level", false, 1, 8, "0" ) };
        }

        short get( String attribute )
        {
            // Values are parsed as short, so the range is -32768 to 32767. A duration of "40000"
            // throws NumberFormatException rather than wrapping, and the caller rejects the file.
            return ( getAttribute( attribute ) == null ) ? 0 : Short.parseShort( getStringAttribute( attribute ).trim() );
        }

        public Segment( NodePath context )
        {
            super( context );
        }
    }
}
