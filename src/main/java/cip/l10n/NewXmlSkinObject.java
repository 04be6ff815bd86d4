/*
 * Binds the skin XML document to typed elements and turns each element into the value objects
 * SkinProperty stores. The document's node map adds the font and fontRef element factories to the
 * base map, and getFonts and getFontRefs hand back the parsed elements. toEntry and toReference
 * then convert one element each, parsing its numeric attributes through number. A parsing error
 * surfaces as NumberFormatException to the caller, which rejects the whole file.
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
 * The skin document (root element skin): font elements (attributes index, size, style, columns,
 * rows) and fontRef elements (attributes component, index).
 */
public final class NewXmlSkinObject extends XmlDocument
{
    static final String FONT = "font";
    static final String FONTREF = "fontRef";

    @Override
    protected XmlNodeMapEntry[] getXmlNodeMap()
    {
        return XmlNodeMapEntry.concat( super.getXmlNodeMap(),
            new XmlNodeMapEntry[] {
                new XmlElementFactory( FONT, Font.class, 0, 8 ),
                new XmlElementFactory( FONTREF, FontRef.class, 0, Integer.MAX_VALUE ) } );
    }

    public List getFonts()
    {
        return getElements( FONT );
    }

    public List getFontRefs()
    {
        return getElements( FONTREF );
    }

    public NewXmlSkinObject( NodePath context )
    {
        super( context );
    }

    /**
     * Parses the trimmed attribute text as a decimal int, so " 12 " gives 12. A non-numeric value
     * such as "12px" throws NumberFormatException, which SkinProperty.processFile catches to
     * reject the file.
     */
    static int number( Element e, String attribute )
    {
        return Integer.parseInt( e.getStringAttribute( attribute ).trim() );
    }

    public static final class Font extends Element
    {
        @Override
        protected XmlNodeMapEntry[] getXmlNodeMap()
        {
            return new XmlNodeMapEntry[] {
                new XmlStringAttribute( "index", true, 1, 8 ),
                new XmlStringAttribute( "size", true, 1, 8 ),
                new XmlStringAttribute( "style", true, 1, 8 ),
                new XmlStringAttribute( "columns", true, 1, 8 ),
                new XmlStringAttribute( "rows", true, 1, 8 ) };
        }

        FontEntry toEntry()
        {
            // The argument order (index, size, style, columns, rows) matches the FontEntry
            // constructor as SkinProperty.readAttributes also calls it.
            return new FontEntry( number( this, "index" ), number( this, "size" ), number( this, "style" ),
                                  number( this, "columns" ), number( this, "rows" ) );
        }

        public Font( NodePath context )
        {
            super( context );
        }
    }

    public static final class FontRef extends Element
    {
        @Override
        protected XmlNodeMapEntry[] getXmlNodeMap()
        {
            return new XmlNodeMapEntry[] {
                new XmlStringAttribute( "component", true, 1, 64 ),
                new XmlStringAttribute( "index", true, 1, 8 ) };
        }

        FontReference toReference()
        {
            // The component name is taken untrimmed and becomes the key of SkinProperty's
            // reference table, so lookups must match it exactly.
            return new FontReference( getStringAttribute( "component" ), number( this, "index" ) );
        }

        public FontRef( NodePath context )
        {
            super( context );
        }
    }
}
